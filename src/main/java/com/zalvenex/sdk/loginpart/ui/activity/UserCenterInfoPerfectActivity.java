/*
 * Shows the complete-your-info choice screen with two entries: setting security questions and
 * real-name verification. The verification flag image, and whether the verification row can be
 * tapped, follow the current user's isUser_real value from the login model. That value is loaded
 * on create and again on every resume, so a return from RealNameActivity shows the new state.
 * Choosing security questions opens SafeQuestionActivity and closes this screen.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.ui.realname.RealNameActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class UserCenterInfoPerfectActivity extends LoginPartBaseActivity {
    private ImageView robustRealnameFlag;
    private RelativeLayout robustAuthenticationLayout;
    private TextView problemVerification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_info_perfect_layout"));
        // init must run before the listeners below are attached, because it assigns the views they
        // are set on.
        init();
        problemVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsDefaltSence(AnalyticsArrays.USER_PERFECT_INFO_SELECT_SAFE_QUESTION[0], AnalyticsArrays.USER_PERFECT_INFO_SELECT_SAFE_QUESTION[1]);
                onToSetSafeQuestion(UserCenterInfoPerfectActivity.this);
            }
        });
        robustAuthenticationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent authentication = new Intent(UserCenterInfoPerfectActivity.this, RealNameActivity.class);
                startActivity(authentication);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after init's first load, so coming back from verification updates the flag
        // without recreating the activity.
        loadData();//加载数据
    }

    private void init() {
        initView();
        loadData();
    }

    private void initView() {
        problemVerification = (TextView) findViewById(IdentifierUtil.getId("robust_problem_verification"));
        robustAuthenticationLayout = (RelativeLayout) findViewById(IdentifierUtil.getId("robust_authentication_layout"));
        robustRealnameFlag = (ImageView) findViewById(IdentifierUtil.getId("robust_realname_flag"));
    }

    private void loadData() {
        /**
         * 加载数据
         */
        if (!isRealAuthentication()) {//未实名认证
            robustRealnameFlag.setImageBitmap(BitmapFactory.decodeResource(getResources(), IdentifierUtil.getDrawableId("robust_authentication_false")));
            // Only an unverified user can tap the row to open verification. onResume runs after
            // setOnClickListener in onCreate, which itself makes a view clickable, so the value
            // set here is the one that holds.
            robustAuthenticationLayout.setClickable(true);
        } else {
            robustRealnameFlag.setImageBitmap(BitmapFactory.decodeResource(getResources(), IdentifierUtil.getDrawableId("robust_authentication_true")));
            robustAuthenticationLayout.setClickable(false);
        }
    }

    /**
     * 判断用户是否实名认证
     *
     * @return
     */
    private boolean isRealAuthentication() {
        // Reads the flag from the login model's current user on each call, so it reflects changes
        // made while another screen was showing.
        return getLoginModel().getCurrentUser().isUser_real();
    }

    @Override
    public void toPrePage() {
        finish();
    }

    /**
     * 统计场景
     *
     * @return
     */
    @Override
    public String[] getSence() {
        return new String[]{"user_center_infoPerfect_page", "\u5b8c\u5584\u4fe1\u606f\u9009\u62e9\u9875\u9762"};
    }

    /**
     * 前往密保问题设置
     *
     * @param activity
     */
    public void onToSetSafeQuestion(Activity activity) {
        Intent safeQuestion = new Intent(activity, SafeQuestionActivity.class);
        activity.startActivity(safeQuestion);
        // The given activity is closed after starting the security question screen, so going back
        // from there does not return to it.
        activity.finish();
    }
}
