/*
 * Declares the registration screen's account, password and repeat-password inputs, the error text
 * view, the password text and a Context.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.TextView;

import com.zalvenex.sdk.common.view.RichEditText;

/**
 * 用户注册
 */
public interface UserRegView extends ViewInterface{
    RichEditText getEdittextAccount();
    RichEditText getEdittextPassword();
    RichEditText getEdittextPasswordAgin();
    TextView getErroText();
    String getPswText();
    Context getContext();
}
