/*
 * SDK-wide configuration fetched from the server. Built by RobustMain once the nets and models are
 * registered in RobustAppState: it asks CustomInfoFactory to fetch the customer-service info in
 * the background and store it, and getCustomInfo reads the stored copy back.
 */
package com.zalvenex.sdk;

import com.zalvenex.sdk.loginpart.data.CustomInfoFactory;
import com.zalvenex.sdk.loginpart.data.info.CustomInfo;

public class RobustConfig {
    private final CustomInfoFactory mCustomInfoFactory;

    public RobustConfig() {
        RobustAppState appState = RobustAppState.getInstance();
        mCustomInfoFactory = new CustomInfoFactory(appState.getNetDataManager().getLoginNet(),
                appState.getRoubstModel().getLoginModel());
        mCustomInfoFactory.updateCustomInfo();
    }

    /**
     * The last customer info the server gave, or an empty CustomInfo before the first reply.
     */
    public CustomInfo getCustomInfo() {
        return mCustomInfoFactory.getCustomInfo();
    }
}
