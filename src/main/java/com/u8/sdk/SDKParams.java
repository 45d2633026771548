/*
 * The U8 configuration as key/value strings, read from the app's asset
 * u8_developer_config.properties (CID, CKEY, U8_AUTH_URL, APP_ID, CHANNEL, SDK_VERSION_CODE,
 * U8_USER_PLUGIN).
 */
package com.u8.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SDKParams {

    public static final String CONFIG_FILE = "u8_developer_config.properties";

    private final Properties configs;

    public SDKParams(Properties configs) {
        this.configs = configs == null ? new Properties() : configs;
    }

    /**
     * Reads the config asset of the app. A missing or unreadable asset throws, since nothing of
     * the U8 side can work without it.
     */
    public static SDKParams loadFromAssets(Context context) throws IOException {
        Properties props = new Properties();
        InputStream in = context.getAssets().open(CONFIG_FILE);
        try {
            props.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
        return new SDKParams(props);
    }

    /** The value, trimmed, or null when the key is absent. */
    public String getString(String key) {
        String value = configs.getProperty(key);
        return value == null ? null : value.trim();
    }
}
