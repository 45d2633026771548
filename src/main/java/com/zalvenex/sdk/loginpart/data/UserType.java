/*
 * Kinds of account the user center treats apart (the "usertype" the server reports): accounts
 * made by SMS-code login and accounts from an open platform have no password of their own.
 */
package com.zalvenex.sdk.loginpart.data;

public enum UserType {
    SMS("sms"),
    OPEN("open");

    private final String name;

    UserType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
