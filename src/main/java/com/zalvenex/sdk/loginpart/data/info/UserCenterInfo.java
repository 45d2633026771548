/*
 * The user-center profile of the logged-in account: names, account type, wallet balance in fen,
 * avatar URL, bound phone and whether a security question is set. Gson fills it from the reply's
 * data object. Serializable because it travels in the "usercenter" intent extra.
 */
package com.zalvenex.sdk.loginpart.data.info;

import java.io.Serializable;

public class UserCenterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String username;
    private String nick_name;
    private String usertype;
    private int balance;
    private String image_url;
    private boolean bound_mobile;
    private String b_mobile;
    private boolean safe_question;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUsertype() {
        return usertype;
    }

    public int getBalance() {
        return balance;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isBound_mobile() {
        return bound_mobile;
    }

    public String getB_mobile() {
        return b_mobile;
    }

    public boolean isSafe_question() {
        return safe_question;
    }
}
