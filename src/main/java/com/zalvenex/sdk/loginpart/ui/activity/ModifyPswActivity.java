/*
 * Shows the change-password screen and passes the change itself to ModifyPswPresenter, which
 * entrustPresenter builds with a ModifyPswDataImpl model. The presenter reads the input back
 * through the ModifyPswView getters, which return the trimmed text of the old, new and repeated
 * new password fields. Click handling covers the submit button and two eye buttons. Each eye
 * button switches one field between hidden and visible text and keeps its state in its own boolean
 * flag. Both the back key and toPrePage send navigation through the presenter.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.CursorTextWatcher;
import com.zalvenex.sdk.common.view.PasswordStrengthView;
import com.zalvenex.sdk.common.view.RichEditText;
import com.zalvenex.sdk.loginpart.mvp.model.ModifyPswDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.ModifyPswPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.ModifyPswView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * Description:ModifyPswActivity oldPsw newPsw
 */
public class ModifyPswActivity extends LoginPartBaseActivity<ModifyPswPresenter> implements View.OnClickListener,ModifyPswView {

    private RichEditText accountEdit;
    private RichEditText passwordEdit;
    private RichEditText againPswEdit;
    private PasswordStrengthView pswStView;
    private Button modify;
    private TextView erroText;

    /**
     * Visibility flag for the old-password field, false at start. It is passed to
     * RobustUtils.switchPswHide as the current state and then inverted, so each eye click
     * alternates between the two modes.
     */
    private boolean isHidePswOld = false;
    private boolean isHidePswNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_modify_password_layout"));
        accountEdit = (RichEditText) findViewById(IdentifierUtil.getId("robust_modify_edittext_account"));
        passwordEdit = (RichEditText) findViewById(IdentifierUtil.getId("robust_modify_edittext_password"));
        againPswEdit = (RichEditText) findViewById(IdentifierUtil.getId("robust_modify_edittext_again_password"));
        pswStView = (PasswordStrengthView) findViewById(IdentifierUtil.getId("robust_safe_grade_layout"));
        modify = (Button) findViewById(IdentifierUtil.getId("robust_button_modify"));
        modify.setOnClickListener(this);
        findViewById(IdentifierUtil.getId("robust_button_eye_old_password")).setOnClickListener(this);
        findViewById(IdentifierUtil.getId("robust_button_eye_new_password")).setOnClickListener(this);
        erroText = (TextView) findViewById(IdentifierUtil.getId("robust_password_edit_cue_text"));
        // All three watchers share the single error TextView, and each is paired with the field it
        // is attached to.
        getEdittextOldPassword().addTextChangedListener(new CursorTextWatcher(getErroText(),getEdittextOldPassword()));
        getEdittextNewPassword().addTextChangedListener(new CursorTextWatcher(getErroText(),getEdittextNewPassword()));
        getEdittextNewPasswordAgin().addTextChangedListener(new CursorTextWatcher(getErroText(),getEdittextNewPasswordAgin()));
    }

    @Override
    protected ModifyPswPresenter entrustPresenter() {
        // The presenter gets this activity as its view and a new model instance.
        return new ModifyPswPresenter(this,new ModifyPswDataImpl());
    }

    @Override
    public RichEditText getEdittextOldPassword() {
        // Looks the field up by id on every call instead of caching it; findViewById returns null
        // if the inflated layout has no view with that id.
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_old_password"));
    }

    @Override
    public RichEditText getEdittextNewPassword() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_new_password"));
    }

    @Override
    public RichEditText getEdittextNewPasswordAgin() {
        return (RichEditText) findViewById(IdentifierUtil.getId("robust_edittext_new_password_agin"));
    }

    @Override
    public void onClick(View view) {
        // Three separate id checks rather than else-if; since a view has one id, at most one
        // branch runs per click.
        if(view.getId()==IdentifierUtil.getId("robust_button_modify")){
            // The analytics event is recorded before the presenter starts the change, using
            // elements 0 and 1 of MODIFY_PASSWORD_CLICK.
            analyticsDefaltSence(AnalyticsArrays.MODIFY_PASSWORD_CLICK[0], AnalyticsArrays.MODIFY_PASSWORD_CLICK[1]);
            getPresenter().onModifyPassword(this);
        }
        if(view.getId()==IdentifierUtil.getId("robust_button_eye_old_password")){
            CharSequence charSequence = getEdittextOldPassword().getText();
            // The flag is read before it is flipped. For example, with isHidePswOld false, the
            // first click calls switchPswHide(false, ...) and leaves the flag true.
            RobustUtils.switchPswHide(isHidePswOld,getEdittextOldPassword(),charSequence);
            isHidePswOld = !isHidePswOld;
        }
        if(view.getId()==IdentifierUtil.getId("robust_button_eye_new_password")){
            CharSequence charSequence = getEdittextNewPassword().getText();
            RobustUtils.switchPswHide(isHidePswNew,getEdittextNewPassword(),charSequence);
            isHidePswNew = !isHidePswNew;
        }

    }

    @Override
    public String getOldPswText() {
        // Trimmed, so leading or trailing spaces never reach the presenter; an empty field yields
        // an empty string.
        return getEdittextOldPassword().getText().toString().trim();
    }

    @Override
    public String getNewPswText() {
        return getEdittextNewPassword().getText().toString().trim();
    }

    @Override
    public String getNewPswAginText() {
        return getEdittextNewPasswordAgin().getText().toString().trim();
    }

    @Override
    public Context getContext() {
        return ModifyPswActivity.this;
    }

    @Override
    public TextView getErroText() {
        return erroText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter navigates first, then the superclass result is still returned, so default
        // back-key handling is not suppressed.
        if(keyCode==KeyEvent.KEYCODE_BACK){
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
        // Element 0 is an identifier key and element 1 a readable page label; a new array is built
        // on every call.
        return new String[]{"modify_reset_psw_sence","修改密码页面"};
    }
}
