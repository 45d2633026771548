/*
 * Device facts for requests and analytics. Ids the system withholds (no permission, no
 * telephony, newer Android) come back as "".
 */
package com.zalvenex.sdk.tools.kiss.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zalvenex.sdk.tools.kiss.KissTools;

public class DeviceUtil {

    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) KissTools.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getDeviceId());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId() {
        try {
            return orEmpty(Settings.Secure.getString(KissTools.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The device model, e.g. "Pixel 6".
     */
    public static String getProductInfo() {
        return orEmpty(Build.MODEL);
    }

    /**
     * Screen width and height in pixels; 0 by 0 when there is no context.
     */
    public static Point getScreenSize() {
        Context context = KissTools.getContext();
        if (context == null) {
            return new Point(0, 0);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static String getWlanMac() {
        try {
            WifiManager wm = (WifiManager) KissTools.getContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Throwable e) {
            return "";
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
