/*
 * Changes a logged-in user's password with one call taking the access token and the old and new
 * passwords, and returns the response under the default code rule.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.data.info.WModifyPasswordInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

/**
 * Description : 修改密码的接口
 */

public class ModifyPswDataImpl extends DataSource {
    /**
     * 修改密码
     * @param accesstoken 访问密钥
     * @param oldpassword 旧密码
     * @param newpassword 新密码
     * @return 是否修改成功
     */
    public ResponseBase<WModifyPasswordInfo> modifyPassword(String accesstoken, String oldpassword, String newpassword) {
        String response = getLoginNet().modifyPasswordSyn(accesstoken,
                oldpassword, newpassword);
        // isEffective holds the outcome; nothing here updates stored credentials or the current
        // user.
        ResponseBase<WModifyPasswordInfo> modifyPsw = new ResponseBase<WModifyPasswordInfo>(response, WModifyPasswordInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        return modifyPsw;
    }
}
