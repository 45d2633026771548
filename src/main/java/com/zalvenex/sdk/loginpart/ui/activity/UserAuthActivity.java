/*
 * Shows the account found on the device and lets the user either enter the game with it or switch
 * to another account. onCreate inflates the layout and binds views by resource name, then hands
 * the launching Intent to the presenter. The presenter fills the account, last-login and cue text
 * through the UserAuthView getters. Button clicks are logged for analytics and forwarded to the
 * presenter, and the back key is also forwarded.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.loginpart.mvp.model.UserAuthDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.UserAuthPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.UserAuthView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class UserAuthActivity extends LoginPartBaseActivity<UserAuthPresenter> implements View.OnClickListener, UserAuthView {
    private TextView accountInfoTitle, accountText, pageCue,loadingGameText;
    private TextView lastLoginTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_account_info_layout"));
        accountInfoTitle = (TextView) findViewById(IdentifierUtil.getId("robust_account_info_title"));
        accountText = (TextView) findViewById(IdentifierUtil.getId("robust_account_text"));
        lastLoginTime = (TextView) findViewById(IdentifierUtil.getId("robust_last_login_time"));
        pageCue = (TextView) findViewById(IdentifierUtil.getId("robust_page_cue"));
        loadingGameText = (TextView) findViewById(IdentifierUtil.getId("robust_loading_game_text"));
        loadingGameText.setOnClickListener(this);
        findViewById(IdentifierUtil.getId("robust_button_replacement_account")).setOnClickListener(this);
        // Must run after the views are bound, because the presenter reaches the text views through
        // the getters below.
        initData();
    }


    @Override
    protected UserAuthPresenter entrustPresenter() {
        // Pairs a new presenter with this activity as its view and a fresh UserAuthDataImpl as its
        // model.
        return new UserAuthPresenter(this, new UserAuthDataImpl());
    }

    @Override
    public TextView getLastLoginTimeView() {
        return lastLoginTime;
    }

    @Override
    public TextView getAccountTextView() {
        return accountText;
    }

    @Override
    public TextView getPageCueView() {
        return pageCue;
    }

    private void initData() {
        getPresenter().initialization(getIntent());
    }


    private View getSeparateLine() {
        return findViewById(IdentifierUtil.getId("robust_separate_line"));
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved from resource names on every click, and the two checks are independent,
        // so a view whose id matches neither is ignored.
        if (v.getId() == IdentifierUtil.getId("robust_loading_game_text")) {
            // The analytics arrays are read by position: element 0 and element 1 are passed as the
            // event's two values.
            analyticsDefaltSence(AnalyticsArrays.LOGIN_GAME_CLICK[0], AnalyticsArrays.LOGIN_GAME_CLICK[1]);
            getPresenter().onLoginRightNow(this);
        }
        if (v.getId()==IdentifierUtil.getId("robust_button_replacement_account")){
            analyticsDefaltSence(AnalyticsArrays.REPLACE_ACCOUNT_CLICK[0],AnalyticsArrays.REPLACE_ACCOUNT_CLICK[1]);
            getPresenter().onReplaceAccount(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter's toPrePage runs first, and the default key handling still runs afterwards
        // because super's result is always returned.
        if(keyCode == KeyEvent.KEYCODE_BACK){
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
        // A new two-element array on each call: a scene key, then a readable page label.
        return new String[]{"check_local_user_auto_login_sence", "检测帐户自动登录界面"};
    }

}
