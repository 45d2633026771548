/*
 * Handles phone-number login in two calls: smsVerify requests a code for a given type and number,
 * and smsLogin sends the number and the code. Both return ResponseBase objects under the default
 * code rule.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.data.info.SmsLoginInfo;
import com.zalvenex.sdk.loginpart.data.info.WSmsVerifyInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

public class SmsLoginDataImpl extends DataSource {

    /***
     * 获取手机验证码
     * @param type 短信类型
     * @param mobile 手机号码
     */
    public ResponseBase<WSmsVerifyInfo> smsVerify(String type, String mobile){
        String response = getLoginNet().smsVerifySyn(type, mobile);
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
     * 手机验证码登陆
     */
    public ResponseBase<SmsLoginInfo> smsLogin(String mobile, String verifyCode) {
        // Unlike fastReg in the other models, this call does not set an effective result as
        // LoginModel's current user.
        String response = getLoginNet().smsLoginSyn(mobile, verifyCode);
        ResponseBase<SmsLoginInfo> smsLoginRsp = new ResponseBase<SmsLoginInfo>(response, SmsLoginInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        return smsLoginRsp;
    }

}
