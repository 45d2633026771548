/*
 * Starts a wallet payment for an order the pay server created (app id, merchant order number,
 * notify URL and app key from its reply) by handing it to the wallet SDK; the SDK reports back
 * through the CHCallBack.
 */
package com.zalvenex.sdk.paypart.wallet;

import android.app.Activity;
import android.util.Log;

import com.chrone.chpaysdk.ChPay;
import com.chrone.chpaysdk.callback.CHCallBack;

public class WalletPayApi {

    private static final String TAG = "WalletPayApi";

    /**
     * amount is in fen; subject is the order's title and body its description.
     */
    public static void startWaletPay(Activity activity, int amount, String appId, String subject,
                                     String mchntOrderNo, String notifyUrl, String body, String appKey,
                                     CHCallBack callBack) {
        Log.d(TAG, "wallet pay order=" + mchntOrderNo + " amount=" + amount);
        ChPay.pay(activity, amount, appId, subject, mchntOrderNo, notifyUrl, body, appKey, callBack);
    }
}
