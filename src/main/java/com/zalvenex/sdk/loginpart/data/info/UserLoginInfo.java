/*
 * Reply of the username and password login. Gson fills it from the reply's data object with the
 * login data of UserAuthInfo.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class UserLoginInfo extends UserAuthInfo {
}
