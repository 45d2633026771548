/*
 * Shows the result of a fast registration and lets the user enter the game. The layout is inflated
 * in the constructor, but child views are looked up only when the page becomes visible. An
 * analytics event is then recorded and the presenter starts the fast login, reading and filling
 * the account, password, cue and capture views through the getters here. Clicking the loading-game
 * text or pressing back hands control to the presenter together with the host Activity.
 */
package com.zalvenex.sdk.loginpart.ui.frameview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.loginpart.mvp.model.FastRegSuccessDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.FastRegSuccessPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.FastRegSuccessView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * Description:快速登录的View
 */
public class FastLoginFrameView extends BaseFrameView<FastRegSuccessPresenter> implements FastRegSuccessView {

    /**
     * These fields stay null until onPageVisibleToUser runs initView, so the getters return null
     * before the page is first shown.
     */
    private TextView registerSuccessTitle;
    private TextView accountText;
    private TextView passwordText;
    private TextView pageCue;
    private TextView loadingGameText;
    private RelativeLayout captureView;

    public FastLoginFrameView(Context context) {
        this(context, null);
    }


    public FastLoginFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastLoginFrameView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated into this view itself, so the later findViewById calls search the inflated
        // children.
        inflate(getContext(), IdentifierUtil.getLayoutId("robust_register_success_layout"), this);
    }

    private void initView() {
        registerSuccessTitle = (TextView) findViewById(IdentifierUtil.getId("robust_register_success_title"));
        accountText = (TextView) findViewById(IdentifierUtil.getId("robust_fast_account_text"));
        passwordText = (TextView) findViewById(IdentifierUtil.getId("robust_fast_password_text"));
        pageCue = (TextView) findViewById(IdentifierUtil.getId("robust_page_cue"));
        loadingGameText = (TextView) findViewById(IdentifierUtil.getId("robust_loading_game_text"));
        captureView = (RelativeLayout) findViewById(IdentifierUtil.getId("robust_capture_view"));
        loadingGameText.setOnClickListener(new LoginRightNow());
    }


    @Override
    protected FastRegSuccessPresenter entrustPresenter() {
        return new FastRegSuccessPresenter(FastLoginFrameView.this, new FastRegSuccessDataImpl());
    }


    @Override
    public TextView getPageCutView() {
        return pageCue;
    }

    @Override
    public TextView getAccountTextView() {
        return accountText;
    }

    @Override
    public TextView getPasswordTextView() {
        return passwordText;
    }

    @Override
    public RelativeLayout getCaptureView() {
        return captureView;
    }

    @Override
    public TextView getLoginGameText() {
        return loadingGameText;
    }

    @Override
    public void onPageVisibleToUser() {
        // initView must run before startFastLogin, because the presenter reads the views through
        // the getters.
        initView();
        startFastLogin();
    }

    @Override
    public void onPageDisappearToUser() {
        // Cancels the presenter's work without the base class unbinding, so getPresenter stays
        // non-null if the page is shown again.
        getPresenter().cancel();
    }

    private void startFastLogin() {
        analyticsDefaltSence(AnalyticsArrays.FAST_LOGIN[0], AnalyticsArrays.FAST_LOGIN[1]);
        getPresenter().onFastLogin(getmActivity());
    }

    @Override
    public void login() {
        getPresenter().onLogin(getmActivity());
    }


    private class LoginRightNow implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The login request is issued before the click is recorded for analytics.
            login();
            analyticsDefaltSence(AnalyticsArrays.LOGIN_GAME_CLICK[0], AnalyticsArrays.LOGIN_GAME_CLICK[1]);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events reach here; back triggers the presenter's navigation, and the event
        // still goes to the superclass for default handling.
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
        // Returns the scene id and its display name used for analytics.
        return new String[]{"fast_regist_success_sence", "快速注册成功页面"};
    }
}
