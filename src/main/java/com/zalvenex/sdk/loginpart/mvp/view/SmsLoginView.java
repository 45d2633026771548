/*
 * Declares the SMS login screen's phone and code inputs with their text values, an error text
 * view, the get-code button and a Context, extending the shared progress-dialog contract.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenex.sdk.common.view.RichEditText;

/**
 *  一键登录界面
 */
public interface SmsLoginView extends ViewInterface{
    RichEditText getEdittextPhoneNumber();//手机号码输入框
    RichEditText getEdittextIdentifyingCode();//验证码输入框
    TextView getErroText();//错误提示
    String getPhoneNumText();
    String getVerifySmsCodeText();
    Button getButtonIdentifyingCode();
    Context getContext();
}
