/*
 * Error-level logging for the SDK. A null message is logged as "null" instead of reaching
 * android.util.Log, which rejects it.
 */
package com.zalvenex.sdk;

import android.util.Log;

public class RobustLog {
    private RobustLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? "RobustLog" : tag, String.valueOf(msg));
    }
}
