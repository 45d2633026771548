/*
 * Supplies data for the main login screen: quick registration and customer service info.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.data.info.CustomInfo;
import com.zalvenex.sdk.loginpart.data.info.FastRegInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

/**
 * Description : 主登陆界面数据操作
 */
public class MainLoginDataImpl extends DataSource {
    /**
     * 快速登陆，获取用户实体bean
     * @return fastRegInfo
     */
    public ResponseBase<FastRegInfo> fastReg() {
        // Always requests a new account from the server, without the device-bound cache that
        // FastRegSuccessDataImpl uses.
        String response = getLoginNet().fastRegSyn();
        ResponseBase<FastRegInfo> fastReg = new ResponseBase<FastRegInfo>(response, FastRegInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        if (fastReg.isEffective()) {
            FastRegInfo regInfo = fastReg.getDataBean();
            // Only an effective response becomes LoginModel's current user; the response is
            // returned either way.
            getLoginModel().setCurrentUser(regInfo);
        }
        return fastReg;
    }

    /**
     * 获取客服信息
     */
    public CustomInfo getServiceInfo() {
        // Taken from the config in RobustAppState, not from a request.
        return RobustAppState.getInstance().getConfig().getCustomInfo();
    }

}
