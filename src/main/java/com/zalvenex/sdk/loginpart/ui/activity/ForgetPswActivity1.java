/*
 * Drives the first password-recovery step by collecting a phone number and a verification code and
 * passing button presses to a ForgetPswPresenter1. The base class builds the presenter before this
 * onCreate body runs, so it is ready when initData asks it to fill in the service-info text. The
 * view getters expose the inputs and labels the presenter reads. Both input fields get a
 * CursorTextWatcher bound to the error label. Back and close both go through toPrePage, which
 * leaves navigation to the presenter.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.CursorTextWatcher;
import com.zalvenex.sdk.common.view.RichEditText;
import com.zalvenex.sdk.loginpart.mvp.model.ForgetPswDataImpl1;
import com.zalvenex.sdk.loginpart.mvp.persent.ForgetPswPresenter1;
import com.zalvenex.sdk.loginpart.mvp.view.ForgetPswView1;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class ForgetPswActivity1 extends LoginPartBaseActivity<ForgetPswPresenter1> implements View.OnClickListener, ForgetPswView1 {
	private Button buttonObtainIdentifyingCode;
	private TextView erroText;
	private TextView title;
	private TextView qqCustomServiceText;
	private TextView contactService;
	private ImageView accountImage;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdentifierUtil.getLayoutId("robust_retrieve_password_layout"));
		title = (TextView) findViewById(IdentifierUtil.getId("robust_title"));
		buttonObtainIdentifyingCode = (Button) findViewById(IdentifierUtil.getId("robust_button_obtain_identifying_code"));
		buttonObtainIdentifyingCode.setOnClickListener(this);
		findViewById(IdentifierUtil.getId("robust_button_next_step")).setOnClickListener(this);
		accountImage = (ImageView) findViewById(IdentifierUtil.getId("robust_account_image"));
		qqCustomServiceText = (TextView) findViewById(IdentifierUtil.getId("robust_qq_custom_service_text"));
		contactService = (TextView) findViewById(IdentifierUtil.getId("contact_service"));
		contactService.setOnClickListener(this);
		// This label uses a different id than the base getErroText lookup, which is why
		// getErroText below returns this field instead.
		erroText = (TextView) findViewById(IdentifierUtil.getId("robust_phone_number_error_cue_text"));
		initData();

		// The fields are fetched again through the getters rather than cached, and both watchers
		// share the error label stored above.
		getEdittextPhoneNumber().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextPhoneNumber()));
		getEdittextIdentifyingCode().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextIdentifyingCode()));

	}

	@Override
	protected ForgetPswPresenter1 entrustPresenter() {
		return new ForgetPswPresenter1(this, new ForgetPswDataImpl1());
	}


	private void initData() {
		getPresenter().showServiceInfo();

	}

	@Override
	public TextView getServiceInfoText() {
		return qqCustomServiceText;
	}

	@Override
	public RichEditText getEdittextPhoneNumber() {
		return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_phone_number"));
	}

	@Override
	public RichEditText getEdittextIdentifyingCode() {
		return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_identifying_code"));
	}



	@Override
	public Button getButtonObtainIdentifyingCode() {
		return buttonObtainIdentifyingCode;
	}

	@Override
	public void onClick(View v) {
		// The three checks are independent ifs. Each records its analytics event before handing
		// off to the presenter, which receives this activity as its view.
		if (v.getId() == IdentifierUtil.getId("robust_button_obtain_identifying_code")) {
			analyticsDefaltSence(AnalyticsArrays.OBTAIN_VERIFYCODE_CLICK[0],AnalyticsArrays.OBTAIN_VERIFYCODE_CLICK[1]);
			getPresenter().onObainVerifyCode(this);
		}
		if (v.getId() == IdentifierUtil.getId("robust_button_next_step")) {
			analyticsDefaltSence(AnalyticsArrays.NEXT_STEP_CLICK[0],AnalyticsArrays.NEXT_STEP_CLICK[1]);
			getPresenter().onFindPswToNext(this);
		}
		// Compares against the cached view's own id rather than a fresh IdentifierUtil lookup.
		if (v.getId() == contactService.getId()) {
			analyticsDefaltSence(AnalyticsArrays.TO_CONTACT_SERVICE[0],AnalyticsArrays.TO_CONTACT_SERVICE[1]);
			getPresenter().onContactService();
		}
	}

	@Override
	public String getPhoneNumText() {
		return getEdittextPhoneNumber().getText().toString().trim();
	}

	@Override
	public String getVerfiyCodeText() {
		return getEdittextIdentifyingCode().getText().toString().trim();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public TextView getErroText() {
		return erroText;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// toPrePage runs first, and then the key still goes to the default handler, so the back
		// key both notifies the presenter and gets the platform's normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toPrePage();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void toPrePage() {
		getPresenter().toPrePage(this);
	}

	@Override
	public String[] getSence() {
		return new String[] { "forget_psw_page1_verify_mobile_sence", "找回密码验证手机号页面" };
	}

}
