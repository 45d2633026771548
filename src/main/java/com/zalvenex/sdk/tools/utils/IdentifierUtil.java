/*
 * Finds the app's resources by name at run time (the app has no generated R for them):
 * getIdentifier(name, type) in the application's package. 0 when there is no such resource.
 */
package com.zalvenex.sdk.tools.utils;

import android.content.Context;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.tools.kiss.KissTools;

public class IdentifierUtil {

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getStringId(String name) {
        return get(name, "string");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getStyleId(String name) {
        return get(name, "style");
    }

    private static int get(String name, String type) {
        Context context = RobustAppState.getInstance().getApplicationContext();
        if (context == null) {
            context = KissTools.getContext();
        }
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
