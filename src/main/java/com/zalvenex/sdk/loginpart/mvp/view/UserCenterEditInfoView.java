/*
 * Declares the user-center edit screen: nickname input and modify button, avatar image, error text
 * and Context, plus callbacks to reset button state, apply a ResponseBase of UserCenterInfo to the
 * page, and react to an already-bound phone.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvenex.sdk.loginpart.data.info.UserCenterInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

/**
 * Description: 用户中心编辑信息
 */
public interface UserCenterEditInfoView extends ViewInterface {
    EditText getNickName();
    Button getModifyNickButton();
    ImageView getAccountImg();//账号头像
    TextView getErroText();
    Context getContext();
    void initializButtonState();
    void updatePageInfo(ResponseBase<UserCenterInfo> userCenterInfo);
    void alreadyBindMobile();
}
