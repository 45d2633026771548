/*
 * Reads resources through KissTools' context.
 */
package com.zalvenex.sdk.tools.kiss.utils;

import android.graphics.drawable.Drawable;

import com.zalvenex.sdk.tools.kiss.KissTools;

public class ResourceUtil {

    /**
     * Needs KissTools.setContext to have run first; each method here dereferences that context
     * directly.
     */
    public static String getString(int resId) {
        return KissTools.getContext().getString(resId);
    }

    /**
     * args fill the resource string's format specifiers in order, as String.format does.
     */
    public static String getString(int resId, Object... args) {
        return KissTools.getContext().getString(resId, args);
    }

    public static Drawable getDrawable(int resId) {
        return KissTools.getContext().getResources().getDrawable(resId);
    }
}
