/*
 * Reads the login fields (uid, username, login_time, tokens, nickname, real-name flags) from any
 * of the login reply beans (FastRegInfo, SmsLoginInfo, UserRegInfo, UserLoginInfo, UserAuthInfo),
 * which all carry the login data of UserAuthInfo.
 */
package com.zalvenex.sdk.loginpart.data;

import com.zalvenex.sdk.loginpart.data.info.UserAuthInfo;

public class InfoClass {
    private final UserAuthInfo bean;

    public InfoClass(Object bean) {
        this.bean = (UserAuthInfo) bean;
    }

    public String getUid() {
        return bean.getUid();
    }

    public String getUsername() {
        return bean.getUsername();
    }

    public String getLogin_time() {
        return bean.getLogin_time();
    }

    public String getAccess_token() {
        return bean.getAccess_token();
    }

    public String getAuth_token() {
        return bean.getAuth_token();
    }

    public String getNick_name() {
        return bean.getNick_name();
    }

    public boolean isUser_real() {
        return bean.isUser_real();
    }

    public boolean isReal_nonage() {
        return bean.isReal_nonage();
    }

    public boolean isReal_switch() {
        return bean.isReal_switch();
    }
}
