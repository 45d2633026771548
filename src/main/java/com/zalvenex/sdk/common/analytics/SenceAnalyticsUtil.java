/*
 * Turns a scene action into an analytics event for AnalyticsHelper: the scene id as scene, the
 * action id as action, and both readable names as a small JSON text in extra. A failure to send
 * is only logged, so a screen never stops on analytics.
 */
package com.zalvenex.sdk.common.analytics;

import com.zalvenex.sdk.RobustLog;

import org.json.JSONObject;

public class SenceAnalyticsUtil {
    private static final String TAG = SenceAnalyticsUtil.class.getSimpleName();

    private SenceAnalyticsUtil() {
    }

    /**
     * Reports the action in the screen's own scene; a getSence() that is null or shorter than
     * two leaves the missing parts "".
     */
    public static void analyticsDefaltSence(AnalyticsInterface sence, String actionId, String actionName) {
        String[] s = sence == null ? null : sence.getSence();
        String senceId = s != null && s.length > 0 && s[0] != null ? s[0] : "";
        String senceName = s != null && s.length > 1 && s[1] != null ? s[1] : "";
        analytics(senceId, senceName, actionId, actionName);
    }

    public static void analytics(String senceId, String senceName, String actionId, String actionName) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("sence_name", senceName == null ? "" : senceName);
            extra.put("action_name", actionName == null ? "" : actionName);
            AnalyticsHelper.getInstance().analytics(senceId == null ? "" : senceId,
                    actionId == null ? "" : actionId, extra.toString());
        } catch (Exception e) {
            RobustLog.e(TAG, "analytics failed: " + e);
        }
    }
}
