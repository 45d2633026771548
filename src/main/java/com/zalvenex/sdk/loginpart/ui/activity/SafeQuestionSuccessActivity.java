/*
 * Shows the confirmation page after a security question has been set. onCreate binds the layout's
 * views and then calls SafeQuestionSuccessPresenter.initialization. The presenter receives this
 * activity as its view and reaches the time, user-center and return text views through the
 * getters. Because of that, the fields must be assigned before that call. onBackToPre only records
 * an analytics event. Back navigation, whether from the key or from toPrePage, goes through the
 * presenter.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.loginpart.mvp.model.SafeQuestionSuccessDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.SafeQuestionSuccessPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.SafeQuestionSuccessView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * Description:SafeQuestionSuccessActivity
 */
public class SafeQuestionSuccessActivity extends LoginPartBaseActivity<SafeQuestionSuccessPresenter> implements SafeQuestionSuccessView {

    private LinearLayout titleLayout;
    private ImageView accountImage;
    private LinearLayout recommendCueLayout;
    private TextView userCenterText;
    private TextView cueText;
    private TextView timeText;
    private TextView returnText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_set_problem_success_layout"));
        titleLayout = (LinearLayout) findViewById(IdentifierUtil.getId("robust_title_layout"));
        accountImage = (ImageView) findViewById(IdentifierUtil.getId("robust_account_image"));
        recommendCueLayout = (LinearLayout) findViewById(IdentifierUtil.getId("robust_recommend_cue_layout"));
        userCenterText = (TextView) findViewById(IdentifierUtil.getId("robust_user_center_text"));
        cueText = (TextView) findViewById(IdentifierUtil.getId("robust_cue_text"));
        timeText = (TextView) findViewById(IdentifierUtil.getId("robust_time_text"));
        returnText = (TextView) findViewById(IdentifierUtil.getId("robust_return_text"));
        // Kept last in onCreate so every getter already returns a bound view when the presenter
        // starts using them.
        getPresenter().initialization(this);
    }

    @Override
    protected SafeQuestionSuccessPresenter entrustPresenter() {
        return new SafeQuestionSuccessPresenter(this,new SafeQuestionSuccessDataImpl());
    }


    @Override
    public TextView getTiemTextView() {
        // Returns the view bound in onCreate, so it is null if called before onCreate runs.
        return timeText;
    }

    @Override
    public TextView getUserCenterTextView() {
        return userCenterText;
    }

    @Override
    public TextView getReturnTextView() {
        return returnText;
    }

    @Override
    public void onBackToPre() {
        // Records only the BACK_TO_PREVIOUS event and does no navigation itself.
        analyticsDefaltSence(AnalyticsArrays.BACK_TO_PREVIOUS[0], AnalyticsArrays.BACK_TO_PREVIOUS[1]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter handles navigation first, and the superclass result is still returned.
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
        // Identifier key first, readable label second.
        return new String[]{"set_safe_question_success_sence","设置安全问题成功页面"};
    }
}
