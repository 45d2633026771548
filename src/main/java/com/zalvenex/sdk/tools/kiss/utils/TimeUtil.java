/*
 * Time formatting for display.
 */
package com.zalvenex.sdk.tools.kiss.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds since the epoch as local "yyyy-MM-dd HH:mm", e.g. "2017-03-17 19:49".
     */
    public static String format(long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millisecond));
    }
}
