/*
 * One stored account: uid, user name, nickname, auth token and the last login time in ms. It is
 * the row of DataBaseHelper's table and travels as the "loginUser" extra to UserAuthActivity.
 */
package com.zalvenex.sdk.loginpart.data;

import java.io.Serializable;

public class LoginedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String userName;
    private String nick_name;
    private String authToken;
    private long loginTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
