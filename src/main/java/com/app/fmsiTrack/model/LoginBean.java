package com.app.fmsiTrack.model;

/**
 * A saved login: the password is empty when "remember password" was not ticked.
 */
public class LoginBean {
    public String username;
    public String password;

    public LoginBean(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String toString() {
        return username;
    }
}
