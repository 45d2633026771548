/*
 * Sends a username and password through the synchronous login call and wraps the reply. The reply
 * counts as effective only if the request succeeded, the body parsed and verifyDefaultCode passes.
 * obainLoginModel exposes the inherited login model to presenters.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.loginpart.data.info.UserLoginInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

public class UserLoginDataImpl extends DataSource {

    public ResponseBase<UserLoginInfo> userLogin(String userName, String password) {
        String response = getLoginNet().userLoginSyn(userName, password);
        ResponseBase<UserLoginInfo> userLoginRsp = new ResponseBase<UserLoginInfo>(response, UserLoginInfo.class) {
            @Override
            public boolean isEffective() {
                return isSuccessFull() && isParseSuccessFull() ? verifyDefaultCode() : false;

            }
        };
        return userLoginRsp;
    }


    public LoginModel obainLoginModel(){
        return getLoginModel();
    }
}
