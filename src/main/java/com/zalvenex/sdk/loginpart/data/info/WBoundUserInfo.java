/*
 * Reply of binding a phone to the account. Only the reply's code matters, so the data object
 * carries nothing the SDK reads.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class WBoundUserInfo {
}
