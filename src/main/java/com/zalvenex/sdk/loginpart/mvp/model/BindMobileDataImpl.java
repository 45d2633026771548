/*
 * Backs phone binding with two calls that return the response text directly: one requests an SMS
 * code and one binds a phone number to a logged-in account. Each call wraps the text in a
 * ResponseBase whose isEffective requires the success and parse checks before verifyDefaultCode.
 * Neither call checks the result, so the caller must.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.data.info.WBoundUserInfo;
import com.zalvenex.sdk.loginpart.data.info.WSmsVerifyInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

public class BindMobileDataImpl extends DataSource {


    /**
     * 获取短信验证码
     *
     * @param type   短信类型
     * @param mobile 手机号
     * @return 短信验证返回实体
     */
    public ResponseBase<WSmsVerifyInfo> smsVerify(String type, String mobile) {
        String response = getLoginNet().smsVerifySyn(type, mobile);
        // The anonymous subclass supplies the effectiveness rule, and the response is returned
        // even when it fails.
        ResponseBase<WSmsVerifyInfo> smsVerifyRsp = new ResponseBase<WSmsVerifyInfo>(response, WSmsVerifyInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        return smsVerifyRsp;
    }

    /**
     * 游客绑定手机
     *
     * @param access_token 已登录账号access_token
     * @param mobile       需要绑定的手机号
     * @param verify_code  验证码
     * @return 绑定返回实体
     */
    public ResponseBase<WBoundUserInfo> boundMobile(String access_token, String mobile, String verify_code) {
        // The access token, phone number and code are passed through unchanged; nothing here ties
        // the code to an earlier smsVerify call.
        String response = getLoginNet().boundMobileSyn(access_token, mobile, verify_code);
        ResponseBase<WBoundUserInfo> boundMobileRsp =
                new ResponseBase<WBoundUserInfo>(response, WBoundUserInfo.class) {
                    @Override
                    public boolean isEffective() {
                        if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                        return false;
                    }
                };
        return boundMobileRsp;
    }

}
