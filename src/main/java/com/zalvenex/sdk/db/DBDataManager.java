/*
 * Process-wide access to the account database: init opens DataBaseHelper over the application
 * context, and the account calls are handed on to it. Each init replaces the helper, so a new
 * application context (a new SDK init) gets its own database.
 */
package com.zalvenex.sdk.db;

import android.content.Context;

import com.zalvenex.sdk.loginpart.data.LoginedInfo;
import com.zalvenex.sdk.tools.kiss.KissTools;

import java.util.List;

public class DBDataManager {
    private static DBDataManager instance;
    private final DataBaseHelper mHelper;

    private DBDataManager(Context context) {
        mHelper = new DataBaseHelper(context);
    }

    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.mHelper.close();
        }
        instance = new DBDataManager(context.getApplicationContext());
    }

    /**
     * Before init it opens the database over KissTools' context, and throws
     * IllegalStateException when there is none.
     */
    public static synchronized DBDataManager getInstance() {
        if (instance == null) {
            Context context = KissTools.getContext();
            if (context == null) {
                throw new IllegalStateException("DBDataManager.init has not run");
            }
            init(context);
        }
        return instance;
    }

    public void addLoginedInfo(LoginedInfo info) {
        mHelper.addLoginedInfo(info);
    }

    public void deleteLoginedInfo(String uid) {
        mHelper.deleteLoginedInfo(uid);
    }

    public LoginedInfo readALoginedUser(String uid) {
        return mHelper.readALoginedUser(uid);
    }

    public List<LoginedInfo> readAllLoginedInfo() {
        return mHelper.readAllLoginedInfo();
    }

    public void updateLoginedInfo(LoginedInfo info) {
        mHelper.updateLoginedInfo(info);
    }
}
