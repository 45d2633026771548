/*
 * Gives the login screens the stored accounts, the most recent login first. The database is read
 * only when asked, because LoginModel builds this before DBDataManager.init runs.
 */
package com.zalvenex.sdk.loginpart.data;

import android.content.Context;

import com.zalvenex.sdk.db.DBDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountDataManager {
    private final Context mContext;

    public AccountDataManager(Context context) {
        mContext = context;
    }

    /**
     * The database accounts, or the older key-value store's when the database holds none, sorted
     * by login time, newest first. Never null.
     */
    public List<LoginedInfo> obainHistoryUser() {
        List<LoginedInfo> list = new ArrayList<LoginedInfo>();
        try {
            list.addAll(DBDataManager.getInstance().readAllLoginedInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list.isEmpty() && mContext != null) {
            list.addAll(LocalUserInfoUtil.obainPreLoginedInfo(mContext));
        }
        Collections.sort(list, new Comparator<LoginedInfo>() {
            @Override
            public int compare(LoginedInfo a, LoginedInfo b) {
                return Long.compare(b.getLoginTime(), a.getLoginTime());
            }
        });
        return list;
    }
}
