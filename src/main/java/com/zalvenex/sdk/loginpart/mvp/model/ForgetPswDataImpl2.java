/*
 * Final step of password recovery: sends the username, the new password and the earlier ticket in
 * one call, and returns the response unchecked under the default code rule.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.data.info.WForgetResetInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

public class ForgetPswDataImpl2 extends DataSource {
    /**
     * 忘记密码重置密码
     * @param username 用户名
     * @param password 新密码
     * @param ticket 上一步请求回来的ticket
     * @return 是否重置成功
     */
    public ResponseBase<WForgetResetInfo> forgetReset(String username, String password, String ticket) {
        String response = getLoginNet().forgetResetSyn(username, password, ticket);
        // The reset counts as successful only when isEffective returns true, and the caller makes
        // that check.
        ResponseBase<WForgetResetInfo> resetPswRsp = new ResponseBase<WForgetResetInfo>(response, WForgetResetInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        return resetPswRsp;
    }
}
