/*
 * Holds the application context that the kiss utilities (device, resources, preferences) work
 * with; RobustUtils.initUtils sets it at SDK init.
 */
package com.zalvenex.sdk.tools.kiss;

import android.content.Context;

public class KissTools {
    private static Context sContext;

    public static void setContext(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
