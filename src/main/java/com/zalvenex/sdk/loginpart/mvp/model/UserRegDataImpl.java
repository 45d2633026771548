/*
 * Sends a username and password through the synchronous registration call and wraps the reply.
 * Success requires the request and parse to succeed, and only then is verifyDefaultCode checked.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.data.info.UserRegInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

public class UserRegDataImpl extends DataSource {


    public ResponseBase<UserRegInfo> userReg(String username, String password) {
        String response = getLoginNet().userRegSyn(username, password);
        ResponseBase<UserRegInfo> userRegInfo = new ResponseBase<UserRegInfo>(response, UserRegInfo.class) {
            @Override
            public boolean isEffective() {
                return isSuccessFull() && isParseSuccessFull() ? verifyDefaultCode() : false;
            }
        };
        return userRegInfo;
    }

}
