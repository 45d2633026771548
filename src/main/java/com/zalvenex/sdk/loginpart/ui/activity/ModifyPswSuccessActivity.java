/*
 * Shows the page that follows a password change and offers one action, logging in again. That
 * action is recorded as an analytics event and then passed to ModifyPswSuccessPresenter.reLogin.
 * entrustPresenter creates the presenter with a ModifyPswSuccessDataImpl model, and toPrePage also
 * defers to it. Unlike the change-password screen, it does not override onKeyDown, so back presses
 * take the default path.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.loginpart.mvp.model.ModifyPswSuccessDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.ModifyPswSuccessPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.ModifyPswScucessView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * Description:ModifyPswSuccessActivity
 */
public class ModifyPswSuccessActivity extends LoginPartBaseActivity<ModifyPswSuccessPresenter> implements View.OnClickListener, ModifyPswScucessView {

    private LinearLayout titleLayout;
    private ImageView accountImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_modify_password_success_layout"));
        titleLayout = (LinearLayout) findViewById(IdentifierUtil.getId("robust_title_layout"));
        accountImage = (ImageView) findViewById(IdentifierUtil.getId("robust_account_image"));
        // Only the relogin button is registered with this listener, so onClick only acts on that
        // id.
        findViewById(IdentifierUtil.getId("robust_button_please_login_again")).setOnClickListener(this);
    }

    @Override
    protected ModifyPswSuccessPresenter entrustPresenter() {
        return new ModifyPswSuccessPresenter(this,new ModifyPswSuccessDataImpl());
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==IdentifierUtil.getId("robust_button_please_login_again")){
            // The event is logged before reLogin runs.
            analyticsDefaltSence(AnalyticsArrays.REPEAT_TO_LOGIN[0], AnalyticsArrays.REPEAT_TO_LOGIN[1]);
            getPresenter().reLogin(this);
        }
    }

    @Override
    public void toPrePage() {
        getPresenter().toPrePage(this);
    }

    @Override
    public String[] getSence() {
        // Same shape as the other pages: identifier key first, readable label second.
        return new String[]{"modify_reset_psw_success_sence","修改密码成功页面"};
    }
}
