/*
 * Array helpers for the U8 side.
 */
package com.u8.sdk.utils;

public class Arrays {

    /** True when the array holds a string equal to value. */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
