/*
 * Reply of the SMS-code login. Gson fills it from the reply's data object with the
 * login data of UserAuthInfo.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class SmsLoginInfo extends UserAuthInfo {
}
