/*
 * Reply of resetting a forgotten password. Only the reply's code matters, so the data object
 * carries nothing the SDK reads.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class WForgetResetInfo {
}
