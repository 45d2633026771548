/*
 * KVDataSet over the app's private SharedPreferences file of the given name.
 */
package com.zalvenex.sdk.tools.kiss.data;

import android.content.Context;
import android.content.SharedPreferences;

public class KVPreference implements KVDataSet {
    private final SharedPreferences mPreferences;

    public KVPreference(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app; instances built with the same name read and
        // write the same values.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String get(String key) {
        return mPreferences.getString(key, "");
    }

    @Override
    public boolean set(String key, String value) {
        // commit writes synchronously, blocking the caller until the disk write ends, and its
        // result is what set returns.
        return mPreferences.edit().putString(key, value).commit();
    }
}
