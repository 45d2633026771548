/*
 * Reply of the fast (guest) registration: a new account with its generated password. Gson fills it
 * from the reply's data object; the field names are the JSON keys. It carries the login data of
 * UserAuthInfo.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class FastRegInfo extends UserAuthInfo {
    private String password;

    public String getPassword() {
        return password;
    }
}
