/*
 * Reply of the username and password login. Gson fills it from the reply's data object; the field
 * names are the JSON keys. It carries the login data the login model stores (uid, username,
 * login_time in ms, the two tokens, the nickname and the real-name flags).
 */
package com.zalvenex.sdk.loginpart.data.info;

public class UserLoginInfo {
    private String uid;
    private String username;
    private String login_time;
    private String access_token;
    private String auth_token;
    private String nick_name;
    private boolean user_real;
    private boolean real_nonage;
    private boolean real_switch;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public boolean isUser_real() {
        return user_real;
    }

    public boolean isReal_nonage() {
        return real_nonage;
    }

    public boolean isReal_switch() {
        return real_switch;
    }
}
