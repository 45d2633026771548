/*
 * Lets a user sign in with a phone number and an SMS verification code. Once the page is visible,
 * initView wires two text watchers. The obtain-code button is enabled only for an 11-character
 * number, and the login button only when the number has 11 characters and the code at least 6.
 * Both watchers hide the error text on every edit. Button clicks record an analytics event and
 * then call the presenter, which reads the inputs through getPhoneNumText and
 * getVerifySmsCodeText. Hiding the page disables both inputs and showing it enables them again.
 */
package com.zalvenex.sdk.loginpart.ui.frameview;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.RichEditText;
import com.zalvenex.sdk.loginpart.mvp.model.SmsLoginDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.SmsLoginPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.SmsLoginView;
import com.zalvenex.sdk.loginpart.ui.activity.UserProtocolActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * Description:短信快速登录
 */
public class SmsLoginFrameView extends BaseFrameView<SmsLoginPresenter>
        implements View.OnClickListener, SmsLoginView {
    /**
     * Looked up in initView, so these stay null until the page is first shown.
     */
    private TextView erroText;
    private Button obainCode;
    private Button loginButton;
    private TextView userProtol;

    public SmsLoginFrameView(Context context) {
        this(context, null);
    }

    public SmsLoginFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsLoginFrameView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), IdentifierUtil.getLayoutId("robust_phone_number_login_layout"), this);
    }

    private void initView() {
        erroText = (TextView) findViewById(IdentifierUtil.getId("robust_identifying_code_error_cue_text"));
        obainCode = (Button) findViewById(IdentifierUtil.getId("robust_button_obtain_identifying_code"));
        obainCode.setOnClickListener(this);
        loginButton = (Button) findViewById(IdentifierUtil.getId("robust_button_login"));
        loginButton.setOnClickListener(this);
        userProtol = (TextView) findViewById(IdentifierUtil.getId("robust_mainlogin_tips"));
        getEdittextPhoneNumber().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked on the untrimmed text and without a digit check, so a leading
                // space plus ten digits also counts as 11 characters.
                if (s.toString().length() == 11) {
                    obainCode.setEnabled(true);
                    // The code is trimmed before its length is compared; for example an
                    // 11-character number with a code of 6 characters plus trailing spaces enables
                    // login.
                    if (getEdittextIdentifyingCode().getText().toString().trim().length() >= 6) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    // Any other length, such as 10 or 12 characters, disables both buttons
                    // whatever the code holds.
                    obainCode.setEnabled(false);
                    loginButton.setEnabled(false);
                }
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
                // Looks at the trimmed code length and, like the phone watcher, needs an
                // 11-character number.
                if (s.toString().trim().length() >= 6 && getEdittextPhoneNumber().getText().toString().length() == 11) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
                getEdittextIdentifyingCode().setFocusStatus();
                RobustUtils.dismissView(getErroText());
            }
        });

        // Opens the user protocol in UserProtocolActivity, passing its address under the "url"
        // extra.
        userProtol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(getContext(), UserProtocolActivity.class);
                webView.putExtra("url", "http://passport.example/realprotocol");
                getContext().startActivity(webView);
            }
        });
    }

    @Override
    protected SmsLoginPresenter entrustPresenter() {
        return new SmsLoginPresenter(this, new SmsLoginDataImpl());
    }

    /**
     * Looked up on every call rather than cached, so it works before initView but returns null if
     * the layout lacks the id.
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
    public Button getButtonIdentifyingCode() {
        return (Button) findViewById(IdentifierUtil.getId("robust_button_obtain_identifying_code"));
    }


    @Override
    public TextView getErroText() {
        return erroText;
    }


    @Override
    public void onClick(View v) {
        // The two checks are independent, and a view's id matches at most one of them, so each
        // click gives one analytics event followed by one presenter call.
        if (v.getId() == IdentifierUtil.getId("robust_button_obtain_identifying_code")) {
            analyticsDefaltSence(AnalyticsArrays.MOBILE_LOGIN_VERIFYCODE[0], AnalyticsArrays.MOBILE_LOGIN_VERIFYCODE[1]);
            getPresenter().onObainVerifyCode(getmActivity());

        }

        if (v.getId() == IdentifierUtil.getId("robust_button_login")) {
            analyticsDefaltSence(AnalyticsArrays.MOBILE_LOGIN[0], AnalyticsArrays.MOBILE_LOGIN[1]);
            getPresenter().onSmsLogin(getmActivity());
        }
    }


    @Override
    public String getPhoneNumText() {
        // Trimmed, so spaces around the number never reach the presenter.
        return getEdittextPhoneNumber().getText().toString().trim();
    }

    @Override
    public String getVerifySmsCodeText() {
        return getEdittextIdentifyingCode().getText().toString().trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toPrePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toPrePage() {
        getPresenter().toPrePage(getmActivity());
    }


    @Override
    public String[] getSence() {
        return new String[]{"mobile_sms_login_sence", "使用手机号验证码登录页面"};
    }

    @Override
    public void onPageVisibleToUser() {
        // Inputs are re-enabled here because onPageDisappearToUser disables them. initView runs on
        // the first show only, so each input gets its watcher once.
        if (loginButton == null) {
            initView();
        }
        getEdittextIdentifyingCode().setEnabled(true);
        getEdittextPhoneNumber().setEnabled(true);
    }

    @Override
    public void onPageDisappearToUser() {
        // Only disables input while hidden; the presenter is neither cancelled nor unbound here.
        getEdittextIdentifyingCode().setEnabled(false);
        getEdittextPhoneNumber().setEnabled(false);
    }
}
