/*
 * A named store of string values by key.
 */
package com.zalvenex.sdk.tools.kiss.data;

public interface KVDataSet {
    /**
     * The stored value, or "" when the key holds none.
     */
    String get(String key);

    /**
     * Stores the value; true when it was written.
     */
    boolean set(String key, String value);
}
