/*
 * Drives the phone-binding page: onCreate binds the views, registers this activity as click
 * listener and attaches two text watchers that gate the buttons. The phone watcher enables
 * get-code only at exactly 11 characters, and enables confirm when the code field also holds 6 or
 * more trimmed characters; the code watcher enables confirm from its own length alone. Clicks
 * record an analytics event and then hand off to the BindMobilePresenter built in
 * entrustPresenter, which receives this activity as its view; the back key and toPrePage also go
 * through that presenter.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.RichEditText;
import com.zalvenex.sdk.loginpart.mvp.model.BindMobileDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.BindMobilePresenter;
import com.zalvenex.sdk.loginpart.mvp.view.BindMobileView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * 类名　com.zalvenex.sdk.loginpart.ui.activity,类描述：绑定手机号码页面
 */
public class BindMobileActivity extends LoginPartBaseActivity<BindMobilePresenter> implements View.OnClickListener, BindMobileView {
    private TextView titleText;
    private RelativeLayout phoneNumberLayout;//手机号码dom
    private TextView phoneNumberTitleText;//手机号码一栏的标题
    private RelativeLayout identifyingCodeLayout;//验证码dom
    private TextView identifyingCodeTitleText;//验证码标题
    private Button obainCode;//获取验证码
    private TextView erroText;//错误提示
    private Button bind;//确认绑定手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_bind_phone_nember_layout"));
        titleText= (TextView) findViewById(IdentifierUtil.getId("robust_title_text"));
        phoneNumberLayout= (RelativeLayout) findViewById(IdentifierUtil.getId("robust_phone_number_layout"));
        phoneNumberTitleText= (TextView) findViewById(IdentifierUtil.getId("robust_phone_number_title_text"));
        identifyingCodeLayout= (RelativeLayout) findViewById(IdentifierUtil.getId("robust_identifying_code_layout"));
        identifyingCodeTitleText= (TextView) findViewById(IdentifierUtil.getId("robust_identifying_code_title_text"));
        obainCode= (Button) findViewById(IdentifierUtil.getId("robust_button_obtain_identifying_code"));
        obainCode.setOnClickListener(this);
        erroText= (TextView) findViewById(IdentifierUtil.getId("robust_identifying_code_error_cue_text"));
        bind= (Button) findViewById(IdentifierUtil.getId("robust_button_complete"));
        bind.setOnClickListener(this);
        getEdittextPhoneNumber().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length here is untrimmed, so a trailing space counts; 11 characters such as
                // 13800000000 enable get-code, and confirm too if the code field already has at
                // least 6 trimmed characters, while any other length disables both buttons.
                if(s.toString().length()==11){
                    obainCode.setEnabled(true);
                    if(getEdittextIdentifyingCode().getText().toString().trim().length()>=6){
                        bind.setEnabled(true);
                    }
                }else{
                    obainCode.setEnabled(false);
                    bind.setEnabled(false);
                }
                // Every edit refreshes the field's focus styling and hides any earlier error
                // message, so an old error is cleared as soon as the user types.
                getEdittextPhoneNumber().setFocusStatus();
                RobustUtils.dismissView(getErroText());
            }
        });
        getEdittextIdentifyingCode().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the code length is checked here: typing 123456 enables confirm even while
                // the phone field is shorter than 11 characters.
                if(s.toString().trim().length()>=6){
                    bind.setEnabled(true);
                }else{
                    bind.setEnabled(false);
                }
                getEdittextIdentifyingCode().setFocusStatus();
                RobustUtils.dismissView(getErroText());
            }
        });
    }

    @Override
    protected BindMobilePresenter entrustPresenter() {
        return new BindMobilePresenter(this,new BindMobileDataImpl());
    }

    /**
     * Looked up with findViewById on every call rather than kept in a field; both watchers and
     * getPhoneNumText go through this lookup.
     */
    @Override
    public RichEditText getEdittextPhoneNumber() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_phone_number"));
    }

    @Override
    public RichEditText getEdittextIdentifyingCode() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_identifying_code"));
    }

    @Override
    public Button getObainCode() {
        return obainCode;
    }

    /**
     * Returns the trimmed phone text, so surrounding spaces are not passed on to callers.
     */
    @Override
    public String getPhoneNumText() {
        return getEdittextPhoneNumber().getText().toString().trim();
    }

    @Override
    public String getVerifySmsCodeText() {
        return getEdittextIdentifyingCode().getText().toString().trim();
    }

    @Override
    public TextView getErroText() {
        return erroText;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // Two independent id checks against ids resolved by resource name; each branch logs its
        // analytics event before calling the presenter.
        if(view.getId()==IdentifierUtil.getId("robust_button_obtain_identifying_code")){//获取验证码
            analyticsDefaltSence(AnalyticsArrays.OBTAIN_VERIFYCODE_CLICK[0],AnalyticsArrays.OBTAIN_VERIFYCODE_CLICK[1]);
                getPresenter().obainVerifyCode(this);

        }
        if(view.getId()==IdentifierUtil.getId("robust_button_complete")){//完成绑定手机号
            analyticsDefaltSence(AnalyticsArrays.FINISH_BIND_TELNUMBER[0],AnalyticsArrays.FINISH_BIND_TELNUMBER[1]);
            getPresenter().onBindMobile(this);
        }
    }
    /**
     * The back key first lets the presenter navigate to the previous page, then the event is still
     * passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK)
            toPrePage();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toPrePage() {
        getPresenter().toPrePage(this);
    }

    /**
     * Scene id and display name identifying this page.
     */
    @Override
    public String[] getSence() {
        return new String[]{"bind_mobile_sence","绑定手机号页面"};
    }
}
