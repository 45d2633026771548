/*
 * First step of password recovery: supplies the configured customer service info, requests an SMS
 * code, and exchanges the phone number and code for a ticket. Both network calls return a
 * ResponseBase under the default code rule and leave the isEffective check to the caller.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.data.info.CustomInfo;
import com.zalvenex.sdk.loginpart.data.info.ForgetTicketInfo;
import com.zalvenex.sdk.loginpart.data.info.WSmsVerifyInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

/**
 * Description : 忘记密码界面1数据实体
 */

public class ForgetPswDataImpl1 extends DataSource {
    /**
     * 获取客服信息
     */
    public CustomInfo getServiceInfo() {
        // Read from the app config held by RobustAppState, with no network request.
        return RobustAppState.getInstance().getConfig().getCustomInfo();
    }

    /**
     * 获取短信验证码
     *
     * @param type   短信类型
     * @param mobile 手机号
     * @return 短信验证码
     */
    public ResponseBase<WSmsVerifyInfo> smsVerify(String type, String mobile) {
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
     * 短信验证成功获取ticket
     *
     * @param mobile         手机号
     * @param verifyCodeText 验证码
     */
    public ResponseBase<ForgetTicketInfo> forgetTicket(String mobile, String verifyCodeText) {
        // ForgetPswDataImpl2.forgetReset takes the ticket from this step; nothing here stores it,
        // so the caller must pass it on.
        String response = getLoginNet().forgetTicketSyn(mobile, verifyCodeText);
        ResponseBase<ForgetTicketInfo> ticketRsp = new ResponseBase<ForgetTicketInfo>(response, ForgetTicketInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        return ticketRsp;
    }

}
