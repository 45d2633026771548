/*
 * The auth server's answer to a login check (U8Verify.auth): the state code and description and,
 * when accepted, the U8 user, the channel user and the token. An empty UToken stands for a check
 * that got no usable answer.
 */
package com.u8.sdk.verify;

import android.text.TextUtils;

public class UToken {

    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private String channelId;
    private String passportId;
    private String lastGameServer;
    private String lastGameServerName;
    private String stateCode;
    private String stateDescription;

    public UToken() {
    }

    public UToken(int userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
    }

    /** True when the server answered state "0" and handed out a token. */
    public boolean isSuc() {
        return "0".equals(stateCode) && !TextUtils.isEmpty(token);
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setLastGameServer(String lastGameServer) {
        this.lastGameServer = lastGameServer;
    }

    public void setLastGameServerName(String lastGameServerName) {
        this.lastGameServerName = lastGameServerName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateDescription() {
        return stateDescription;
    }

    public void setStateDescription(String stateDescription) {
        this.stateDescription = stateDescription;
    }
}
