/*
 * Holds the pay state of the SDK: the order RobustMain.startPay received and the game's
 * PayCallback. payComplete hands the final result code and data to that callback.
 */
package com.zalvenex.sdk.paypart;

import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.api.PayCallback;
import com.zalvenex.sdk.paypart.data.PayInfo;

import org.json.JSONObject;

public class PayModel {
    private static final String TAG = PayModel.class.getSimpleName();
    private PayInfo mCurrentPayInfo;
    private PayCallback mPayCallback;

    public void setCurrentPayInfo(PayInfo payInfo) {
        mCurrentPayInfo = payInfo;
    }

    public PayInfo getCurrentPayInfo() {
        return mCurrentPayInfo;
    }

    public void setPayCallback(PayCallback payCallback) {
        mPayCallback = payCallback;
    }

    /**
     * A null data reaches the callback as an empty object; with no callback set the result is
     * only logged.
     */
    public void payComplete(int code, JSONObject data) {
        if (mPayCallback == null) {
            RobustLog.e(TAG, "no PayCallback set, pay result " + code + " dropped");
            return;
        }
        mPayCallback.onCompelete(code, data == null ? new JSONObject() : data);
    }
}
