/*
 * Reply of registering an account with a username and password, which also logs it in. Gson
 * fills it from the reply's data object with the login data of UserAuthInfo.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class UserRegInfo extends UserAuthInfo {
}
