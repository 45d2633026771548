/*
 * Reply of creating a wallet order: the order number and the merchant data the wallet SDK's pay
 * entry needs (app id, app key, notify URL). Gson fills it from the reply's data object.
 */
package com.zalvenex.sdk.loginpart.data.info;

public class BursePayInfo {
    private String mchntOrderNo;
    private String appid;
    private String appkey;
    private String notify_url;

    public String getMchntOrderNo() {
        return mchntOrderNo;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getNotify_url() {
        return notify_url;
    }
}
