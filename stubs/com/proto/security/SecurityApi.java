/*
 * Stand-in for a device security SDK (outside code that can't be had here). It only records its
 * configuration and the installation call made at start-up.
 */
package com.proto.security;

import android.content.Context;
import android.util.Log;

public final class SecurityApi {

    private static final String TAG = "SecurityApi";

    private static SecurityApi instance;

    private volatile boolean config;

    private SecurityApi() {
    }

    public static synchronized SecurityApi getInstance() {
        if (instance == null) {
            instance = new SecurityApi();
        }
        return instance;
    }

    public void setConfig(boolean config) {
        this.config = config;
    }

    public void installation(Context context, String channel) {
        Log.i(TAG, "installation package=" + (context == null ? "" : context.getPackageName())
                + " channel=" + channel + " config=" + config);
    }
}
