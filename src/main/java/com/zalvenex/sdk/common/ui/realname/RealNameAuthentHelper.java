/*
 * Decides from the login data whether the login must pass the age check first: the server's
 * anti-addiction switch (real_switch) is on and the user is not real-named yet (user_real).
 */
package com.zalvenex.sdk.common.ui.realname;

import org.json.JSONObject;

public class RealNameAuthentHelper {

    /**
     * False for null data or data without the switch; e.g. {"real_switch":true,"user_real":false}
     * gives true.
     */
    public boolean realAuthentisNecessity(JSONObject data) {
        if (data == null) {
            return false;
        }
        return data.optBoolean("real_switch", false) && !data.optBoolean("user_real", false);
    }
}
