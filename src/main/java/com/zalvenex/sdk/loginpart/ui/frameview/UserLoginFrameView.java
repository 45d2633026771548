/*
 * Provides the username and password login page. Once visible, it wires the login, register and
 * forget-password buttons to itself. It attaches a CursorTextWatcher to each input with the shared
 * error text, then calls the presenter's onInit. Clicks record an analytics event before
 * delegating to the presenter with the host Activity. The presenter reads trimmed credentials and
 * the error view through the getters.
 */
package com.zalvenex.sdk.loginpart.ui.frameview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.CursorTextWatcher;
import com.zalvenex.sdk.common.view.RichEditText;
import com.zalvenex.sdk.loginpart.mvp.model.UserLoginDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.UserLoginPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.UserLoginView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * Description:用户名登录的View
 */
public class UserLoginFrameView extends BaseFrameView<UserLoginPresenter> implements View.OnClickListener, UserLoginView {
    /**
     * Null until initView runs on first show; both watchers created in initView receive this same
     * instance.
     */
    private TextView erroText;

    public UserLoginFrameView(Context context) {
        this(context, null);
    }

    public UserLoginFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLoginFrameView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), IdentifierUtil.getLayoutId("robust_account_loading_layout"), this);
    }

    private void initView() {
        erroText = (TextView) findViewById(IdentifierUtil.getId("robust_passowrd_error_cue_text"));
        findViewById(IdentifierUtil.getId("robust_entry_button")).setOnClickListener(this);
        findViewById(IdentifierUtil.getId("robust_bottom_new_user_register_button")).setOnClickListener(this);
        findViewById(IdentifierUtil.getId("robust_bottom_forget_password_button")).setOnClickListener(this);

        // getErroText is read after erroText is assigned above, so the watchers get the looked-up
        // view rather than null.
        getEdittextAccount().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextAccount()));
        getEdittextPassword().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextPassword()));
    }

    @Override
    protected UserLoginPresenter entrustPresenter() {
        return new UserLoginPresenter(this, new UserLoginDataImpl());
    }


    @Override
    public RichEditText getEdittextAccount() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_username_edittext_account"));
    }


    @Override
    public RichEditText getEdittextPassword() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_password"));
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with one registered button; only one can match,
        // giving exactly one analytics event and one presenter call per click.
        if (v.getId() == IdentifierUtil.getId("robust_entry_button")) {
            analyticsDefaltSence(AnalyticsArrays.USER_LOGIN[0], AnalyticsArrays.USER_LOGIN[1]);
            getPresenter().onUserLogin(getmActivity());
        }
        if (v.getId() == IdentifierUtil.getId("robust_bottom_new_user_register_button")) {
            analyticsDefaltSence(AnalyticsArrays.USER_REGIST[0], AnalyticsArrays.USER_REGIST[1]);
            getPresenter().onToRegistePage(getmActivity());
        }
        if (v.getId() == IdentifierUtil.getId("robust_bottom_forget_password_button")) {
            analyticsDefaltSence(AnalyticsArrays.FORGET_PASSWORD_CLICK[0], AnalyticsArrays.FORGET_PASSWORD_CLICK[1]);
            getPresenter().onToForgetPswPage(getmActivity());
        }

    }

    @Override
    public String getAccountText() {
        return getEdittextAccount().getText().toString().trim();
    }

    /**
     * Trimmed like the account, so spaces typed around the password are dropped: " abc " reaches
     * the presenter as "abc".
     */
    @Override
    public String getPasswordText() {
        return getEdittextPassword().getText().toString().trim();
    }

    @Override
    public TextView getErroText() {
        return erroText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to the presenter first and are still passed to the superclass.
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
        return new String[]{"user_login_sence", "用户名登录页面"};
    }

    @Override
    public void onPageVisibleToUser() {
        // initView runs first so the getters return wired views by the time onInit runs; on the
        // first show only, so each input gets its watcher once.
        if (erroText == null) {
            initView();
        }

        getPresenter().onInit();
    }

    /**
     * Does nothing when the page is hidden: the presenter stays bound and the inputs stay enabled.
     */
    @Override
    public void onPageDisappearToUser() {

    }
}
