/*
 * Reply of polling the real-name check: type "SUCCESS" once the check has ended, transStatus
 * "EXISTENCE" when the details matched, and desc describing the result. Gson fills it from the
 * reply's data object.
 */
package com.zalvenex.sdk.common.ui.realname;

public class PollRealInfo {
    private String type;
    private String transStatus;
    private String desc;

    public String getType() {
        return type;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public String getDesc() {
        return desc;
    }
}
