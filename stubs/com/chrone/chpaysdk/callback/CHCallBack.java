/*
 * Stand-in for the wallet payment SDK's result callback (outside code that can't be had here).
 * payFaile reports a payment that did not go through, with a message; dlPayResult reports the
 * SDK's answer code ("0" paid, "-1" failed, "1" and "2" other outcomes).
 */
package com.chrone.chpaysdk.callback;

public interface CHCallBack {

    void payFaile(String message);

    void dlPayResult(String answer);
}
