/*
 * Logs in with an auth token through one network call and returns the response as a ResponseBase
 * parsed into UserAuthInfo. The result is effective only after the success and parse checks and
 * verifyDefaultCode.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.loginpart.data.info.UserAuthInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

public class UserAuthDataImpl extends DataSource {
    /**
     * token 登陆
     * @param authToken 快登生成或者获取的token 值
     */
    public ResponseBase<UserAuthInfo> userAuth(String authToken) {

        // The token is passed through untouched, and the current user in LoginModel is not updated
        // here.
        String response = getLoginNet().userAuthSyn(authToken);
        ResponseBase<UserAuthInfo> userAuthRsp = new ResponseBase<UserAuthInfo>(response, UserAuthInfo.class) {
            @Override
            public boolean isEffective() {
                if (isSuccessFull() && isParseSuccessFull()) return verifyDefaultCode();
                return false;
            }
        };
        return userAuthRsp;
    }

    private String getTestData() {
        return "{\"code\":200,\"data\":{\"nick_name\":\"TestUser01\",\"uid\":1063975,\"username\":\"TestUser01\",\"login_time\":1489751365000,\"user_real\":true," +
                "\"auth_token\":\"AUTH_TOKEN_PLACEHOLDER\",\"sub_users\":[{\"id\":1063975,\"username\":\"TestUser01\"}],\"real_switch\":true," +
                "\"access_token\":\"ACCESS_TOKEN_PLACEHOLDER\"}}";
    }

}
