/*
 * Wraps the synchronous login-network calls behind the profile-editing screen and turns each raw
 * response string into a DefaultResponse. userCenter keeps the nickname from a valid response in
 * nickName, or shows a toast when the response is not effective. modifyNickName wraps the reply
 * without checking it, leaving that to the caller. getCustomInfo reads the customer-service info
 * held in the app-wide config.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.data.info.CustomInfo;
import com.zalvenex.sdk.loginpart.data.info.EditNickInfo;
import com.zalvenex.sdk.loginpart.data.info.UserCenterInfo;
import com.zalvenex.sdk.loginpart.data.info.response.DefaultResponse;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

public class UserCenterEditInfoDataImpl extends DataSource {
    /**
     * Written only by userCenter, and only when the response is effective; a failed request leaves
     * the previous value.
     */
    private String nickName;

    public CustomInfo getCustomInfo(){
    return RobustAppState.getInstance().getConfig().getCustomInfo();
}

    /**
     * 获取用户中心信息数据
     * @param accessToken
     * @return
     */
    public ResponseBase<UserCenterInfo> userCenter(String accessToken) {
        String response = getLoginNet().userCenterSyn(accessToken);
        ResponseBase<UserCenterInfo> userCenterInfoRsp = new DefaultResponse(response, UserCenterInfo.class);
        // The nickname is read only after isEffective passes, so getDataBean is not touched on a
        // failed or unparsed response.
        if (userCenterInfoRsp.isEffective()) {
            nickName = userCenterInfoRsp.getDataBean().getNick_name();
        } else {
            // Called on a worker thread, which has no message loop for a toast: shown on the main one.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RobustAppState.getInstance().getApplicationContext(), "获取用户信息出错", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return userCenterInfoRsp;
    }

    /**
     * 修改用户昵称
     * @param access_token
     * @param old_nick_name
     * @param new_nick_name
     * @return
     */
    public ResponseBase<EditNickInfo> modifyNickName(String access_token, String old_nick_name, String new_nick_name) {
        String response = getLoginNet().modifyNickNameSyn(access_token, old_nick_name, new_nick_name);
        return new DefaultResponse(response, EditNickInfo.class);
    }
}
