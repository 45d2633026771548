/*
 * One order as the game hands it to RobustApi.startPay, read from the Bundle that
 * YinRenSDK.CreatePayInfo builds. amount is in fen.
 */
package com.zalvenex.sdk.paypart.data;

import android.os.Bundle;

/**
 * Immutable once built; every field keeps the Bundle key it is read from, so each getter matches
 * the key YinRenSDK.CreatePayInfo puts.
 */
public class PayInfo {
    private final String access_token;
    private final String user_type;
    private final String user_id;
    private final int amount;
    private final String out_trade_no;
    private final String billing_code;
    private final String subject;
    private final String extra;

    /**
     * A null Bundle reads as an empty one; missing keys or null strings fall back to the defaults,
     * so no getter returns null.
     */
    public PayInfo(Bundle order) {
        Bundle b = order == null ? new Bundle() : order;
        access_token = b.getString("access_token", "");
        user_type = b.getString("user_type", "");
        user_id = b.getString("user_id", "");
        // getInt gives 0 when the key is missing or holds another type, such as an amount put as a
        // String or long.
        amount = b.getInt("amount", 0);
        out_trade_no = b.getString("out_trade_no", "");
        billing_code = b.getString("billing_code", "");
        subject = b.getString("subject", "");
        extra = b.getString("extra", "");
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getAmount() {
        return amount;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getBilling_code() {
        return billing_code;
    }

    public String getSubject() {
        return subject;
    }

    public String getExtra() {
        return extra;
    }
}
