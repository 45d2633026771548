/*
 * A login result held back for a real-name or age check: the callback code and the login data as
 * JSON text. It travels as the "supporter" extra, and the check screen completes the login with it.
 */
package com.zalvenex.sdk.common.ui.realname;

import java.io.Serializable;

public class RNSupporter implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
