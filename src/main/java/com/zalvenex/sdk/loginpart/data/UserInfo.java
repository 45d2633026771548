/*
 * Holds the logged-in user's identity, tokens and real-name flags. The identity fields are copied
 * from a LoginedInfo, while the access token and the three flags come from the constructor.
 * Besides running setLocalUserInfo again, only the nickname and two of the flags have setters.
 */
package com.zalvenex.sdk.loginpart.data;

/**
 * Description : 存放已登录用户的相关信息
 */

public class UserInfo {
    private String uid;
    private String auth_token;
    private String access_token;
    private String username;
    private String login_time;
    private String nick_name;
    private boolean user_real;//是否实名认证
    private boolean real_nonage;//是否为未成年人
    private boolean nonage_switch;//是否开启防沉迷系统
    /**
     * Copies the identity first, then sets access_token and the flags; a later setLocalUserInfo
     * call replaces only the identity fields.
     */
    public UserInfo(LoginedInfo localUserInfo, String access_token,boolean user_real,boolean real_nonage,boolean nonage_switch) {
        setLocalUserInfo(localUserInfo);
        this.access_token = access_token;
        this.user_real = user_real;
        this.real_nonage = real_nonage;
        this.nonage_switch = nonage_switch;
    }

    public void setLocalUserInfo(LoginedInfo localUserInfo) {
        this.uid = localUserInfo.getUid();
        this.auth_token = localUserInfo.getAuthToken();
        this.username = localUserInfo.getUserName();
        // String concatenation turns the login time into text, so 1489751365000 becomes
        // "1489751365000".
        this.login_time = localUserInfo.getLoginTime() + "";
        // Overwrites any nickname set earlier through setNick_name.
        this.nick_name = localUserInfo.getNick_name();
    }


    public String getUid() {
        return uid;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUsername() {
        return username;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public boolean isUser_real() {
        return user_real;
    }

    public void setUser_real(boolean user_real) {
        this.user_real = user_real;
    }

    public boolean isReal_nonage() {
        return real_nonage;
    }

    public void setReal_nonage(boolean real_nonage) {
        this.real_nonage = real_nonage;
    }

    public boolean isNonage_switch() {
        return nonage_switch;
    }

    @Override
    public String toString() {
        // Lists only the identity and token fields; the three boolean flags are left out.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", auth_token='" + auth_token + '\'' +
                ", access_token='" + access_token + '\'' +
                ", username='" + username + '\'' +
                ", login_time='" + login_time + '\'' +
                ", nick_name='" + nick_name + '\'' +
                '}';
    }
}
