/*
 * The U8 side's centre: holds the game's Activity and the U8 config, answers the device and
 * config queries of the plug-ins and of U8Verify/U8UpdateOrder, and passes results on to the
 * listener the game sets. Server checks (login verification, order update) run on a background
 * thread; every listener call is made on the main thread.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.u8.sdk.verify.U8UpdateOrder;
import com.u8.sdk.verify.U8Verify;
import com.u8.sdk.verify.UToken;

public class U8SDK {

    private static final String TAG = "U8SDK";

    private static U8SDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private volatile IU8SDKListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private U8SDK() {
    }

    public static synchronized U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /**
     * Called by the game's main Activity before U8User is initialised. A later call (the Activity
     * created again) replaces both.
     */
    public void init(Activity activity, SDKParams params) {
        this.context = activity;
        this.sdkParams = params;
    }

    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getAuthURL() {
        return getConfig("U8_AUTH_URL");
    }

    public int getAppID() {
        return getIntConfig("APP_ID");
    }

    public int getCurrChannel() {
        return getIntConfig("CHANNEL");
    }

    public int getSDKVersionCode() {
        return getIntConfig("SDK_VERSION_CODE");
    }

    /**
     * The device id, or the Android id when the phone state may not be read; "" when neither is
     * available.
     */
    @SuppressWarnings("deprecation")
    public String getImei() {
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            Log.w(TAG, "device id not readable: " + e);
        }
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log.w(TAG, "android id not readable: " + e);
            }
        }
        return id == null ? "" : id;
    }

    public int getWidth() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm == null ? 0 : dm.widthPixels;
    }

    public int getHeight() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm == null ? 0 : dm.heightPixels;
    }

    /** Hands a code and message on to the game. */
    public void onResult(final int code, final String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    /**
     * The channel's login data (JSON with uid and token) is checked with the auth server off the
     * main thread; the resulting UToken, accepted or not, goes to the game.
     */
    public void onLoginResult(final String result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UToken token = U8Verify.auth(result, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoginResult(token);
                        }
                    }
                });
            }
        }, "u8-verify").start();
    }

    /**
     * A paid order: updates it on the auth server off the main thread, then tells the game.
     */
    public static void PaySuccessCallBack(final String orderId, final String channelOrderId) {
        final U8SDK sdk = getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                U8UpdateOrder.CreateOrderInfo(orderId, channelOrderId);
                sdk.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sdk.listener != null) {
                            sdk.listener.onPayResult(orderId);
                        }
                    }
                });
            }
        }, "u8-update-order").start();
    }

    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private DisplayMetrics getDisplayMetrics() {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    private String getConfig(String key) {
        return sdkParams == null ? null : sdkParams.getString(key);
    }

    private int getIntConfig(String key) {
        String value = getConfig(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Log.w(TAG, "config " + key + " is not a number: " + value);
            return 0;
        }
    }
}
