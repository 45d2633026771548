/*
 * Holds two boolean flags, user_real and real_switch, read and written through plain getters and
 * setters; both stay false until a setter assigns them.
 */
package com.zalvenex.sdk.paypart.data.info;

/**
 * 当前状态的开关信息
 *
 */

public class StateSwitchInfo {
    /**
     * user_real : true
     * real_switch : true
     */
    private boolean user_real;
    private boolean real_switch;

    public boolean isUser_real() {
        return user_real;
    }

    public void setUser_real(boolean user_real) {
        this.user_real = user_real;
    }

    public boolean isReal_switch() {
        return real_switch;
    }

    public void setReal_switch(boolean real_switch) {
        this.real_switch = real_switch;
    }
}
