package com.zalvenex.sdk.loginpart.data.info;

/**
 * Description : 子账号登录信息存储
 */

public class WSubAccountLoginInfo {
}
