/*
 * Reply of the wallet balance query: the balance in fen and the real-name state (whether the
 * real-name switch is on and whether the user is real-named). Gson fills it from the reply's data
 * object.
 */
package com.zalvenex.sdk.paypart.data.info;

public class BalanceInfo {
    private int balance;
    private boolean real_switch;
    private boolean user_real;

    public int getBalance() {
        return balance;
    }

    public boolean isReal_switch() {
        return real_switch;
    }

    public boolean isUser_real() {
        return user_real;
    }
}
