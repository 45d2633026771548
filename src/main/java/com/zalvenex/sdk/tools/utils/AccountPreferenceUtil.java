/*
 * Keeps one account record as a JSON array, stored as a string under "user_data" in a KVPreference
 * store named by the account type string. addAccount writes an array holding one empty object, and
 * hasAccount checks that the stored array is not empty. The read and write methods touch only
 * element 0 of that array. setAccountUserData returns false until a non-empty array has been
 * stored, so callers add the account first. Each method catches exceptions and falls back to false
 * or an empty string.
 */
package com.zalvenex.sdk.tools.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalvenex.sdk.tools.kiss.data.KVDataSet;
import com.zalvenex.sdk.tools.kiss.data.KVPreference;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountPreferenceUtil {

    public static final String DATA_KEY = "user_data";
    private final String ACOUNT_TYPE = "com.zalvenex.sdk.account.type";
    private String PASSWORD = "nopassword";

    private Context mContext;
    private KVDataSet mAccountStore;

    public AccountPreferenceUtil(Context context) {
        try {
            mContext = context;
            // If this throws, mAccountStore stays null. Later calls then fail inside their own try
            // blocks and return false or "".
            mAccountStore = new KVPreference(mContext,ACOUNT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean hasAccount() {
        boolean hasAccount = false;
        try {
            String str = mAccountStore.get(DATA_KEY);
            // A missing or empty value means there is no account. Malformed JSON throws, is
            // caught, and also gives false.
            if (!TextUtils.isEmpty(str)) {
                JSONArray array = new JSONArray(str);
                if (array != null && array.length() > 0) {
                    hasAccount = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasAccount;
    }

    public void addAccount() {
        try {
            JSONArray array = new JSONArray();
            // This replaces whatever was stored before. For example, after
            // setAccountUserData("name", "a"), calling addAccount makes getAccountUserData("name")
            // return "".
            array.put(new JSONObject());
            mAccountStore.set(DATA_KEY,array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 读取帐号
     */
    public String getAccountUserData(String key) {
        String string = "";
        try {
            String json = mAccountStore.get(DATA_KEY);
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                if (array != null && array.length() > 0) {
                    // Only the first element is read. optString returns "" when the key is absent.
                    JSONObject obj = array.getJSONObject(0);
                    if (obj != null)
                        string = obj.optString(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public boolean setAccountUserData(String key, String value) {
        if (hasAccount()) {
            try {
                // Re-reads the stored string, changes element 0 in place, and writes the whole
                // array back. The result is whatever the store's set call returns.
                JSONArray array = new JSONArray(mAccountStore.get(DATA_KEY));
                array.getJSONObject(0).put(key, value);
                return mAccountStore.set(DATA_KEY, array.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }


}
