/*
 * What the game (the engine's scripts) implements to receive U8SDK's results. U8SDK calls every
 * method on the main thread.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {

    /**
     * A plain result with a code, e.g. 0 no network, 5 login failed, 8 logged out, 11 and 100 pay
     * failed.
     */
    void onResult(int code, String msg);

    /** The verified login; token.isSuc() tells whether the auth server accepted it. */
    void onLoginResult(UToken token);

    /** The order that was paid and updated on the auth server. */
    void onPayResult(String orderId);
}
