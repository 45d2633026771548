/*
 * Reply of the age check at login: returned is true when the server accepted the name and ID
 * number. Gson fills it from the reply's data object.
 */
package com.zalvenex.sdk.common.ui.ageverify.mvp;

public class RealNonageInfo {
    private boolean returned;

    public boolean isReturned() {
        return returned;
    }
}
