/*
 * Drawable helpers.
 */
package com.zalvenex.sdk.tools.kiss.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /**
     * Returns a new ColorDrawable each call, filling its bounds with the given ARGB color.
     */
    public static Drawable fromColor(int color) {
        return new ColorDrawable(color);
    }
}
