/*
 * Declares the first forgot-password step: phone and code inputs with their text values, the error
 * and service-info text views, the get-code button and a Context, alongside the progress-dialog
 * calls.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenex.sdk.common.view.RichEditText;

/**
 * 忘记密码页面（输入要找回密码的手机号码）
 */
public interface ForgetPswView1 extends ViewInterface{
	String getPhoneNumText();//获取设置文本
	String getVerfiyCodeText();//验证码
	RichEditText getEdittextPhoneNumber();
	RichEditText getEdittextIdentifyingCode();
	TextView getErroText();
	Context getContext();
	TextView getServiceInfoText();
	Button getButtonObtainIdentifyingCode();

}
