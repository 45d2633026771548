/*
 * Reads the application's <meta-data> values from the manifest.
 */
package com.zalvenex.sdk.tools.kiss.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalvenex.sdk.tools.kiss.KissTools;

public class ManifestUtil {

    /**
     * The value under key, or defVal when it is missing, unreadable or of another type. With a
     * String defVal any value is given as text (a resource reference as the resource's string).
     */
    @SuppressWarnings("unchecked")
    public static <T> T getMetaData(String key, T defVal) {
        try {
            Context context = KissTools.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            if (value == null) {
                return defVal;
            }
            if (defVal instanceof String && !(value instanceof String)) {
                if (value instanceof Integer) {
                    try {
                        return (T) context.getString((Integer) value);
                    } catch (Exception notResource) {
                        // a plain number
                    }
                }
                return (T) String.valueOf(value);
            }
            if (defVal != null && !defVal.getClass().isInstance(value)) {
                return defVal;
            }
            return (T) value;
        } catch (Exception e) {
            return defVal;
        }
    }
}
