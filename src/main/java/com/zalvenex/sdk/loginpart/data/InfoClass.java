/*
 * Reads the login fields (uid, username, login_time, tokens, nickname, real-name flags) from any
 * of the login reply beans (FastRegInfo, SmsLoginInfo, UserRegInfo, UserLoginInfo, UserAuthInfo).
 * The beans share getter names but no common type, so each field is read through its getter by
 * reflection; a bean without that getter gives null or false.
 */
package com.zalvenex.sdk.loginpart.data;

import java.lang.reflect.Method;

public class InfoClass {
    private final Object bean;

    public InfoClass(Object bean) {
        this.bean = bean;
    }

    public String getUid() {
        return text("getUid");
    }

    public String getUsername() {
        return text("getUsername");
    }

    public String getLogin_time() {
        return text("getLogin_time");
    }

    public String getAccess_token() {
        return text("getAccess_token");
    }

    public String getAuth_token() {
        return text("getAuth_token");
    }

    public String getNick_name() {
        return text("getNick_name");
    }

    public boolean isUser_real() {
        return flag("User_real");
    }

    public boolean isReal_nonage() {
        return flag("Real_nonage");
    }

    public boolean isReal_switch() {
        return flag("Real_switch");
    }

    private String text(String getter) {
        Object value = call(getter);
        return value == null ? null : String.valueOf(value);
    }

    private boolean flag(String name) {
        Object value = call("is" + name);
        if (value == null) {
            value = call("get" + name);
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    private Object call(String getter) {
        if (bean == null) {
            return null;
        }
        try {
            Method method = bean.getClass().getMethod(getter);
            return method.invoke(bean);
        } catch (Exception e) {
            return null;
        }
    }
}
