/*
 * Hosts the main login screen, placing three login pages (fast, SMS and username) in a CustomPager
 * tied to a TabIndictor with matching tab labels. The activity supplies no presenter of its own;
 * the page views are typed to their own presenters. Launch extras can switch the starting tab to
 * the username page. The close and back buttons from the base class finish the activity. A
 * device-init analytics event is recorded on creation.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.view.CustomPager;
import com.zalvenex.sdk.common.view.TabIndictor;
import com.zalvenex.sdk.loginpart.mvp.persent.FastRegSuccessPresenter;
import com.zalvenex.sdk.loginpart.mvp.persent.SmsLoginPresenter;
import com.zalvenex.sdk.loginpart.mvp.persent.UserLoginPresenter;
import com.zalvenex.sdk.loginpart.mvp.view.MainLoginView;
import com.zalvenex.sdk.loginpart.ui.frameview.BaseFrameView;
import com.zalvenex.sdk.loginpart.ui.frameview.FastLoginFrameView;
import com.zalvenex.sdk.loginpart.ui.frameview.SmsLoginFrameView;
import com.zalvenex.sdk.loginpart.ui.frameview.UserLoginFrameView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.util.ArrayList;
import java.util.List;

public class MainLoginActivity extends LoginPartBaseActivity implements MainLoginView {
private static final String TAG = MainLoginActivity.class.getSimpleName();
    private CustomPager pagerContainer;
    private TabIndictor pagerIndictor;
    private List<BaseFrameView> pages;
    private String[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_activity_login"));
        init();
        // The username tab is chosen when targetTo equals "userLogin" or when the source extra
        // equals ModifyPswActivity's simple class name.
        if (getIntent() != null) {
            String targetTo = getIntent().getStringExtra("targetTo");
            String intent_key_source = getIntent().getStringExtra("intent_key_source");
            if ("userLogin".equals(targetTo) || ModifyPswActivity.class.getSimpleName().equals(intent_key_source)) {
                // The tab is selected at once and again 100 ms later through the indicator's
                // message queue.
                pagerIndictor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagerIndictor.setTabSelected(2);
                    }
                }, 100);
                pagerIndictor.setTabSelected(2);
            }
        }


    }

    @Override
    protected Object entrustPresenter() {
        return null;
    }


    private void init() {
        //初始化view
        initView();
        initData();
    }


    private void initView() {
        pagerContainer = (CustomPager) findViewById(IdentifierUtil.getId("robust_pager_container"));
        pagerIndictor = (TabIndictor) findViewById(IdentifierUtil.getId("robust_pager_indictor"));
        pages = new ArrayList<>();
        ViewGroup.LayoutParams pageContainerLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        BaseFrameView<FastRegSuccessPresenter> fastLogin = new FastLoginFrameView(this);
        BaseFrameView<SmsLoginPresenter> smsLogin = new SmsLoginFrameView(this);
        BaseFrameView<UserLoginPresenter> userNameLogin = new UserLoginFrameView(this);
        // Only the username page gets explicit MATCH_PARENT width and height; the other two are
        // added without explicit params.
        userNameLogin.setLayoutParams(new ViewGroup.LayoutParams(pageContainerLp));
        // The page order in the list and the pager must match the tab order below, because tabs
        // are addressed by index: 0 is fast, 1 is SMS and 2 is username.
        pages.add(fastLogin);
        pages.add(smsLogin);
        pages.add(userNameLogin);
        pagerContainer.addView(fastLogin);
        pagerContainer.addView(smsLogin);
        pagerContainer.addView(userNameLogin);
        tabs = new String[3];
        tabs[0] = "快速登录";
        tabs[1] = "手机登录";
        tabs[2] = "用户登录";
        pagerIndictor.addTab(tabs[0]);
        pagerIndictor.addTab(tabs[1]);
        pagerIndictor.addTab(tabs[2]);
        // Starts on index 1, the SMS page, unless the launch extras above select tab 2.
        pagerContainer.setDefaultIndex(1);
        pagerIndictor.setPager(pagerContainer);
        pagerIndictor.setTabIndictorListener(new TabIndictor.TabIndictorListener() {
            @Override
            public void onClick(int index, String title, View v) {

            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initData() {
        // The device-init event is recorded once per onCreate.
        analyticsDefaltSence(AnalyticsArrays.DEVICE_INIT[0], AnalyticsArrays.DEVICE_INIT[1]);
    }

    @Override
    public void showServiceQQ(String serviceMobile) {


    }

    @Override
    public void toPrePage() {
        // Reached through the base class's close and back buttons, and it only finishes this
        // activity.
        finish();
    }

    @Override
    public String[] getSence() {

        return new String[]{"login_main_sence", "登录主页"};
    }


}
