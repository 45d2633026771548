package com.zalvenex.sdk.api;

import org.json.JSONObject;

/**
 * The game's listener for the result of RobustApi.startPay.
 */
public interface PayCallback {
    /**
     * @param code    10000:成功 10001:失败 10002/10003:钱包支付的其他结果
     * @param jsonObj 支付结果数据
     */
    void onCompelete(int code, JSONObject jsonObj);
}
