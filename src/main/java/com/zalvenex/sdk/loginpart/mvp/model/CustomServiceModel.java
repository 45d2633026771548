/*
 * Fetches customer service info and returns it as a DefaultResponse parsed into CustomInfo,
 * leaving the isEffective check to the caller.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.data.info.CustomInfo;
import com.zalvenex.sdk.loginpart.data.info.response.DefaultResponse;

public class CustomServiceModel extends  DataSource {

    /**
     * 获取客服信息
     * @return DefaultResponse
     */
    public DefaultResponse getCustomServiceInfo() {
        String response = getLoginNet().customerInfoSyn();
        return new DefaultResponse(response,CustomInfo.class);
    }
}
