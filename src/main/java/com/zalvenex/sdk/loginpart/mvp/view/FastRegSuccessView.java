/*
 * Declares the quick-registration success page's account, password and switch-account text views,
 * a capture layout, a login() action and a Context.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 快速注册成功提示页面
 */
public interface FastRegSuccessView extends ViewInterface {
	Context getContext();
	TextView getAccountTextView();
	TextView getPasswordTextView();
	TextView getPageCutView();//切换账号
	RelativeLayout getCaptureView();
	void login();
	TextView getLoginGameText();
}
