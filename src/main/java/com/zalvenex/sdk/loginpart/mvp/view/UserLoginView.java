/*
 * Declares the account login screen's account and password inputs, their text values, the error
 * text view and a Context.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.TextView;

import com.zalvenex.sdk.common.view.RichEditText;

/**
 * 用户登录界面
 */
public interface UserLoginView extends ViewInterface{
    RichEditText getEdittextAccount();//输入框
    RichEditText getEdittextPassword();
    TextView getErroText();//错误提示
    String getAccountText();
    String getPasswordText();
    Context getContext();
}
