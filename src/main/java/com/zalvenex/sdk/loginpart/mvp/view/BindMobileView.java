/*
 * Declares what the phone-binding screen exposes: phone and code inputs, get-code button, error
 * text, both field values and a Context, plus the shared progress-dialog calls.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenex.sdk.common.view.RichEditText;

/**
 * 类名　com.zalvenex.sdk.loginpart.mvp.view,类描述：绑定手机号
 */
public interface BindMobileView extends ViewInterface{
	RichEditText getEdittextPhoneNumber();//手机号码输入框
	RichEditText getEdittextIdentifyingCode();//验证码输入框
	Button getObainCode();
	TextView getErroText();//错误提示
	String getPhoneNumText();
	String getVerifySmsCodeText();
	Context getContext();
}
