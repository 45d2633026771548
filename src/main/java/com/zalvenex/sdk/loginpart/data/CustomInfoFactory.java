/*
 * Fetches customer service info from the login network API and keeps the whole raw response in the
 * default preference store, then rebuilds a CustomInfo from that stored text on demand.
 * updateCustomInfo sends the request and writes only when the response passes
 * CustomInfoRsp.isEffective. getCustomInfo reads the same key and runs the same check. If the
 * stored text fails that check, getCustomInfo returns an empty CustomInfo rather than null.
 */
package com.zalvenex.sdk.loginpart.data;

import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.loginpart.data.info.CustomInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.paypart.PayNetCallBack;

/**
 * Description : 客服信息管理器
 */

public class CustomInfoFactory {
    /**
     * Preference key under which the full response JSON is stored, not just the parsed bean.
     */
    private static final String CUSTOM_INFO_KEY = "custom_info_key";
    private NetDataManager.LoginPartNet mLoginNet;
    private LoginModel mLoginModel;

    public CustomInfoFactory(NetDataManager.LoginPartNet loginNet,LoginModel loginModel) {
        mLoginNet = loginNet;
        mLoginModel = loginModel;
    }


    /**
     * 更新客服信息
     */
    public void updateCustomInfo() {
        mLoginNet.customerInfo(new PayNetCallBack() {

            @Override
            public void onComplete(String request, String response) {
                CustomInfoRsp<CustomInfo> rsp = new CustomInfoRsp<CustomInfo>(response, CustomInfo.class);
                if (rsp.isEffective()) {
                    LoginModel.PreferenceData preferenceData = mLoginModel.getSP();
                    // Stores the raw text so getCustomInfo can parse it again through the same
                    // checks; a failed response leaves the previous value in place.
                    preferenceData.getDefault().set(CUSTOM_INFO_KEY, rsp.getFullData());
                }

            }
        });
    }

    /**
     * 获取客服信息
     *
     * @return CustomInfo
     */
    public CustomInfo getCustomInfo() {
        LoginModel.PreferenceData preferenceData = mLoginModel.getSP();
        String response = preferenceData.getDefault().get(CUSTOM_INFO_KEY);
        CustomInfoRsp<CustomInfo> rsp = new CustomInfoRsp<CustomInfo>(response, CustomInfo.class);
        if (rsp.isEffective()) {
            return (CustomInfo) rsp.getDataBean();
        }
        // Fallback when nothing effective is stored, so callers get an empty bean and never null.
        return new CustomInfo();
    }

    /**
     * 客服消息请求返回类，将客服原消息也同时保存下来
     */
    private class CustomInfoRsp<CustomInfo> extends ResponseBase {

        /**
         * Raw response as received, returned by getFullData so it can be cached.
         */
        private String fullData;

        public CustomInfoRsp(String response, Class cls) {
            super(response, cls);
            fullData = response;
        }

        public String getFullData() {
            return fullData;
        }

        @Override
        public boolean isEffective() {
            if (isSuccessFull() && isParseSuccessFull())
                return verifyDefaultCode();
            return false;
        }
    }
}
