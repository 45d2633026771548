/*
 * Facts about the running Android system.
 */
package com.zalvenex.sdk.tools.kiss.utils;

import android.os.Build;

public class SystemUtil {

    /**
     * The Android release, e.g. "14".
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
