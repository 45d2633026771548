/*
 * Stand-in for the wallet payment SDK's pay entry (outside code and a billing service that can't
 * be had here). No money can move here, so by default every order is answered unpaid: payFaile
 * with a message, on the main thread. Only a test may set the responder to give another answer.
 */
package com.chrone.chpaysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chrone.chpaysdk.callback.CHCallBack;

public final class ChPay {

    private static final String TAG = "ChPay";

    /** Decides the answer to an order in place of the billing service. */
    public interface Responder {
        /**
         * The dlPayResult answer for the order ("0" paid, "-1", "1", "2"), or null for unpaid.
         */
        String answer(String mchntOrderNo, int amount);
    }

    /** Null (unpaid) unless a test sets it. */
    public static volatile Responder responder;

    private ChPay() {
    }

    public static void pay(Activity activity, int amount, String appId, String subject, final String mchntOrderNo,
                           String notifyUrl, String body, String appKey, final CHCallBack callBack) {
        Log.i(TAG, "pay request order=" + mchntOrderNo + " amount=" + amount + " subject=" + subject);
        final Responder current = responder;
        final int fen = amount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                String answer = current == null ? null : current.answer(mchntOrderNo, fen);
                if (answer == null) {
                    callBack.payFaile("wallet payment not completed");
                } else {
                    callBack.dlPayResult(answer);
                }
            }
        });
    }
}
