/*
 * Keeps key-value user data on one Android system account of a fixed type, using AccountManager.
 * addAccount creates that account with a fixed display name and password, and hasAccount checks
 * whether any account of the type is visible. Reads and writes always use the first account
 * returned for the type, so setAccountUserData returns false until an account exists. Exceptions
 * are caught and printed, never rethrown.
 */
package com.zalvenex.sdk.tools.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

public class AccountUtil {

    public static final String COMMON_KEY = "user_data_common";
    private final String ACOUNT_TYPE = "com.zalvenex.sdk.account.type";
    private String PASSWORD = "nopassword";

    private Context mContext;
    private AccountManager mAccountManager;

    public AccountUtil(Context context) {
        try {
            mContext = context;
            // If this throws, mAccountManager stays null. Later calls then fail inside their own
            // try blocks and fall back to false or "".
            mAccountManager = AccountManager.get(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean hasAccount() {
        boolean hasAccount = false;
        try {
            // Any exception here is caught and treated as no account.
            Account[] accounts = mAccountManager.getAccountsByType(ACOUNT_TYPE);
            if (accounts != null && accounts.length != 0) {
                hasAccount = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasAccount;
    }

    public void addAccount() {
        try {
            Account account = new Account("支付SDK", ACOUNT_TYPE);
            Bundle userData = new Bundle();
            // addAccountExplicitly does not replace an existing account with the same name and
            // type, so calling this again keeps the first account and its data.
            mAccountManager.addAccountExplicitly(account, PASSWORD, userData);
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
            Account[] accounts = mAccountManager.getAccountsByType(ACOUNT_TYPE);
            if (accounts != null && accounts.length != 0) {
                Account account = accounts[0];
                // getUserData returns null for a key that was never set, so this method can return
                // null as well as "".
                string = mAccountManager.getUserData(account, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * 保存帐号数据
     */
    public boolean setAccountUserData(String key, String value) {
        if (hasAccount()) {
            try {
                Account[] accounts = mAccountManager.getAccountsByType(ACOUNT_TYPE);
                // Once an account exists, the method returns true whether or not this write
                // throws.
                mAccountManager.setUserData(accounts[0], key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }


}
