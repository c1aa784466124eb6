/*
 * A plain holder for the login reply's user, company and feature-flag fields. It has no logic.
 */
package com.app.fmsiTrack.model;

/**
 * The signed-in user as the login reply gives it.
 */
public class LoginResponse {
    public String id, name, username, nickname, email, authToken;
    /**
     * lastLogin is the only numeric field besides the flags.
     */
    public long lastLogin;
    public String companyId, companyName, companyImageUrl;
    /**
     * Three on/off switches from the reply, stored as booleans.
     */
    public boolean enableReport, enableWaybill, minimizeApp;

    public LoginResponse(String id, String name, String username, String nickname, String email, String authToken,
                         long lastLogin, String companyId, String companyName, String companyImageUrl,
                         boolean enableReport, boolean enableWaybill, boolean minimizeApp) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.nickname = nickname;
        this.email = email;
        this.authToken = authToken;
        this.lastLogin = lastLogin;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyImageUrl = companyImageUrl;
        this.enableReport = enableReport;
        this.enableWaybill = enableWaybill;
        this.minimizeApp = minimizeApp;
    }
}
