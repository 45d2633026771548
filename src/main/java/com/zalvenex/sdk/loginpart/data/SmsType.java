/*
 * What an SMS code is requested for; getName() is the type name sent to the server.
 */
package com.zalvenex.sdk.loginpart.data;

public enum SmsType {
    REGISTER("register"),
    FORGET("forget"),
    BOUND("bound");

    private final String name;

    SmsType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
