/*
 * Digest helpers for signing U8 server requests.
 */
package com.u8.sdk.utils;

import com.zalvenex.sdk.tools.SignatrueUtil;

public class EncryptUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes of text, as the SDK's request signatures use it. */
    public static String md5(String text) {
        return SignatrueUtil.md5(text);
    }
}
