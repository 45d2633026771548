/*
 * Shows the register-and-login form, with account, password and repeat-password fields and a
 * single entry button. One error TextView is shared by a CursorTextWatcher on each field. Pressing
 * the button logs an analytics event and hands the form to the presenter, which reads it through
 * the UserRegView getters. The back key and toPrePage are both routed to the presenter.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.CursorTextWatcher;
import com.zalvenex.sdk.common.view.RichEditText;
import com.zalvenex.sdk.loginpart.mvp.model.UserRegDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.UserRegPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.UserRegView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * 用户注册登陆界面
 */
public class UserRegActivity extends LoginPartBaseActivity<UserRegPresenter> implements View.OnClickListener, UserRegView {
    private LinearLayout accountEditLayout;
    private ImageView accountImage;
    private LinearLayout passwordEditLayout;
    private TextView erroText;
    private RichEditText passwdAgin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_register_and_loading_layout"));
        accountEditLayout = findViewById(IdentifierUtil.getId("robust_account_edit_layout"));
        accountImage = findViewById(IdentifierUtil.getId("robust_account_image"));
        passwordEditLayout = findViewById(IdentifierUtil.getId("robust_password_edit_layout"));
        findViewById(IdentifierUtil.getId("robust_entry_button")).setOnClickListener(this);
        /**
         * 提示错误
         */
        erroText = (TextView) findViewById(IdentifierUtil.getId("robust_password_edit_cue_text"));
        /**
         * 重新输入密码
         */
        passwdAgin = findViewById(IdentifierUtil.getId("robust_edittext_again_password"));

        // Each watcher gets the shared error text plus its own field. These lines must come after
        // setContentView and after erroText and passwdAgin are assigned, or the lookups would
        // return null.
        getEdittextAccount().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextAccount()));
        getEdittextPassword().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextPassword()));
        getEdittextPasswordAgin().addTextChangedListener(new CursorTextWatcher(getErroText(), getEdittextPasswordAgin()));
    }

    @Override
    protected UserRegPresenter entrustPresenter() {
        return new UserRegPresenter(this, new UserRegDataImpl());
    }

    @Override
    public RichEditText getEdittextAccount() {
        // The account and password fields are looked up by id on every call rather than cached,
        // unlike the repeat-password field.
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_account"));
    }

    @Override
    public RichEditText getEdittextPassword() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_password"));
    }

    @Override
    public RichEditText getEdittextPasswordAgin() {
        return passwdAgin;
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
    public String getPswText() {
        // Surrounding whitespace is trimmed, so a password typed as "  abc " is reported as "abc".
        return getEdittextPassword().getText().toString().trim();
    }

    public String getPswAginText() {
        // Not marked as an override here; it trims in the same way as getPswText.
        return getEdittextPasswordAgin().getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdentifierUtil.getId("robust_entry_button")) {
            analyticsDefaltSence(AnalyticsArrays.REGIST_AND_LOGIN[0], AnalyticsArrays.REGIST_AND_LOGIN[1]);
            getPresenter().onRegistAndLogin(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The presenter is notified first, and the event is still passed to super, so the
            // activity's default back handling follows.
            toPrePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toPrePage() {
        // Leaving the screen is delegated to the presenter rather than calling finish here.
        getPresenter().toPrePage(this);
    }

    @Override
    public String[] getSence() {
        // Analytics scene for this screen, given as an identifier and a display label.
        return new String[]{"user_regist_and_login_sence", "\u7528\u6237\u6ce8\u518c\u5e76\u767b\u5f55\u754c\u9762"};
    }
}
