/*
 * Declares the change-password screen's old, new and repeated new password inputs, each with its
 * text value, plus an error text view and a Context, on top of the progress-dialog calls.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.TextView;

import com.zalvenex.sdk.common.view.RichEditText;

/**
 * Description: 密码修改
 */
public interface ModifyPswView extends ViewInterface{
    String getOldPswText();//旧密码
    RichEditText getEdittextOldPassword();//旧密码输入框
    String getNewPswText();//新密码

    TextView getErroText();

    RichEditText getEdittextNewPassword();
    String getNewPswAginText();//新密码重复
    RichEditText getEdittextNewPasswordAgin();

    Context getContext();
}
