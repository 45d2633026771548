/*
 * Reply of submitting real-name details: type "await" when the server took them and the result
 * is to be polled. Gson fills it from the reply's data object.
 */
package com.zalvenex.sdk.common.ui.realname.mvp;

public class RealNameInfo {
    private String type;

    public String getType() {
        return type;
    }
}
