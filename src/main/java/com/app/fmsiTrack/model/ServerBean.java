/*
 * A server's display name and address. toString returns the name, so a list shows names rather
 * than URLs.
 */
package com.app.fmsiTrack.model;

public class ServerBean {
    public String serverName;
    public String serverURL;

    public ServerBean(String serverName, String serverURL) {
        this.serverName = serverName;
        this.serverURL = serverURL;
    }

    @Override
    public String toString() {
        return serverName;
    }
}
