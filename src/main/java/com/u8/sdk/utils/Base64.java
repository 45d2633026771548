/*
 * Base64 decoding for the U8 side.
 */
package com.u8.sdk.utils;

public class Base64 {

    /** The bytes the Base64 text stands for. */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
