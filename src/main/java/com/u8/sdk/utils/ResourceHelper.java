/*
 * Finds an app resource id by its R-style name at run time, e.g. "R.drawable.app_icon".
 */
package com.u8.sdk.utils;

import android.content.Context;

public class ResourceHelper {

    /**
     * The id of the named resource in the app's package; 0 when the name is not of the form
     * "R.type.name" or no such resource exists.
     */
    public static int getResource(Context context, String name) {
        if (name == null) {
            return 0;
        }
        String[] parts = name.split("\\.");
        if (parts.length != 3 || !"R".equals(parts[0])) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
