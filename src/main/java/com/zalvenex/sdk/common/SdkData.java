/*
 * Holds the SDK's fixed server addresses, agreement page links and version string, plus the local
 * cache directory on external storage.
 */
package com.zalvenex.sdk.common;

import android.os.Environment;

public class SdkData {
    public static final String SERVER_ANALYTICS_URL = "http://analytics.sdkvendor.example/";//统计
    public static final String SERVER_LOGIN_URL = "https://passport.sdkvendor.example/";//登录
    public static final String SERVER_PAY_URL = "https://pay.sdkvendor.example/";//支付

    public static final String USER_LICENCE_BBS = "http://passport.sdkvendor.example/realprotocol";
    public static final String OPEN_LICENCE_URL = "http://passport.sdkvendor.example/license";//开源许可
    public static final String USER_LICENCE_URL = "http://passport.sdkvendor.example/realprotocol";//用户协议
    public static final String sdk_ver = "1.2.1.3.13";//版本号

    /**
     * Computed once when the class loads, from the external storage root; the image cache is then
     * that root plus "/.robust/images/".
     */
    public static String LOCAL_CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/.robust/";

    public static String getLocalImageCachPath() {
        return SdkData.LOCAL_CACHE_PATH + "images/";
    }
}
