/*
 * The older key-value account store, kept only to be migrated into the database by
 * AccountTranslator: a JSON array of account objects (uid, username, nick_name, auth_token,
 * login_time) under AccountPreferenceUtil.DATA_KEY in the "com.zalvenex.sdk.account.type"
 * preferences. Also builds a LoginedInfo from login fields without storing it.
 */
package com.zalvenex.sdk.loginpart.data;

import android.content.Context;
import android.text.TextUtils;

import com.zalvenex.sdk.tools.kiss.KissTools;
import com.zalvenex.sdk.tools.kiss.data.KVPreference;
import com.zalvenex.sdk.tools.utils.AccountPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocalUserInfoUtil {
    private static final String ACCOUNT_STORE = "com.zalvenex.sdk.account.type";

    /**
     * A login time that is not a number is kept as 0.
     */
    public static LoginedInfo create(String authToken, String userName, String uid, String loginTime, String nick_name) {
        LoginedInfo info = new LoginedInfo();
        info.setAuthToken(authToken);
        info.setUserName(userName);
        info.setUid(uid);
        info.setNick_name(nick_name);
        try {
            info.setLoginTime(Long.parseLong(loginTime));
        } catch (Exception e) {
            info.setLoginTime(0);
        }
        return info;
    }

    /**
     * The accounts of the older store in stored order; an empty list when there are none or the
     * data can't be read. Entries without a uid are skipped.
     */
    public static List<LoginedInfo> obainPreLoginedInfo(Context context) {
        List<LoginedInfo> list = new ArrayList<LoginedInfo>();
        try {
            String json = new KVPreference(context, ACCOUNT_STORE).get(AccountPreferenceUtil.DATA_KEY);
            if (TextUtils.isEmpty(json)) {
                return list;
            }
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null || TextUtils.isEmpty(obj.optString("uid"))) {
                    continue;
                }
                list.add(create(obj.optString("auth_token"), obj.optString("username"), obj.optString("uid"),
                        obj.optString("login_time"), obj.optString("nick_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Empties the older store, so its accounts are not migrated a second time.
     */
    public static void clearAccountInfo() {
        Context context = KissTools.getContext();
        if (context != null) {
            new KVPreference(context, ACCOUNT_STORE).set(AccountPreferenceUtil.DATA_KEY, "");
        }
    }
}
