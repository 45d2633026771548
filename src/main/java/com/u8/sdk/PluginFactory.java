/*
 * Builds the channel's plug-ins named in the U8 config. Type 1 is the user plug-in
 * (U8_USER_PLUGIN), a class with a constructor taking the game's Activity.
 */
package com.u8.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class PluginFactory {

    public static final int PLUGIN_TYPE_USER = 1;

    private static final String TAG = "U8SDK";

    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * The plug-in object for the type, built with U8SDK's Activity, or null when the type is
     * unknown, not configured or its class fails to load.
     */
    public Object initPlugin(int type) {
        String configKey;
        switch (type) {
            case PLUGIN_TYPE_USER:
                configKey = "U8_USER_PLUGIN";
                break;
            default:
                Log.e(TAG, "unknown plugin type " + type);
                return null;
        }
        SDKParams params = U8SDK.getInstance().getSDKParams();
        String className = params == null ? null : params.getString(configKey);
        if (TextUtils.isEmpty(className)) {
            Log.e(TAG, "no plugin configured for " + configKey);
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            return clazz.getDeclaredConstructor(Activity.class).newInstance(U8SDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e(TAG, "plugin " + className + " failed to load", e);
            return null;
        }
    }
}
