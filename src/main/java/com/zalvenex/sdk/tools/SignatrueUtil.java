/*
 * Signs request params: lower-case hex MD5 of the UTF-8 string "k1=v1&k2=v2&..." over every param
 * except "signatrue" itself, keys in natural String order, raw values, a null value taken as "".
 * The server checks the same rule.
 */
package com.zalvenex.sdk.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignatrueUtil {
    private static final String SIGN_KEY = "signatrue";

    private SignatrueUtil() {
    }

    public static String signatrue(Map<String, String> params) {
        List<String> keys = new ArrayList<String>();
        if (params != null) {
            for (String key : params.keySet()) {
                if (key != null && !SIGN_KEY.equals(key)) {
                    keys.add(key);
                }
            }
        }
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        return md5(sb.toString());
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
