/*
 * Shows the customer-service contact page: onCreate binds the QQ and email display views and their
 * copy buttons, and each copy click records an analytics event before calling the presenter's
 * onQQCopy or onEmailCopy. The CustomServicePresenter built in entrustPresenter with a
 * CustomServiceModel is asked to update() at the end of onCreate, and it can reach the display
 * views through getQQDispalyView and getEmailDisplayView.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.loginpart.mvp.model.CustomServiceModel;
import com.zalvenex.sdk.loginpart.mvp.persent.CustomServicePresenter;
import com.zalvenex.sdk.loginpart.mvp.view.CustomServiceView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * Description: 联系客服
 */
public class CustomServiceActivity extends LoginPartBaseActivity<CustomServicePresenter> implements CustomServiceView {
    private TextView copyQQ;
    private TextView copyEmail;
    private TextView qqDisplay;
    private TextView emailDisplay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_contact_customer_service"));
        copyQQ= (TextView) findViewById(IdentifierUtil.getId("robust_copy_services_qq"));
        copyEmail= (TextView) findViewById(IdentifierUtil.getId("robust_copy_services_email"));
        qqDisplay= (TextView) findViewById(IdentifierUtil.getId("robust_services_QQ_number"));
        emailDisplay= (TextView) findViewById(IdentifierUtil.getId("robust_services_email_number"));
        copyQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsDefaltSence(AnalyticsArrays.MY_SERVICE_COPY_QQ[0],AnalyticsArrays.MY_SERVICE_COPY_QQ[1]);
                getPresenter().onQQCopy();
            }
        });
        copyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsDefaltSence(AnalyticsArrays.MY_SERVICE_COPY_EMAIL[0],AnalyticsArrays.MY_SERVICE_COPY_EMAIL[1]);
                getPresenter().onEmailCopy();
            }
        });
        // Called only after all four views are bound, since the display getters return these
        // fields and would give null earlier.
        getPresenter().update();
    }

    @Override
    protected CustomServicePresenter entrustPresenter() {
        return new CustomServicePresenter(this,new CustomServiceModel());
    }

    /**
     * Going back just finishes this activity, without involving the presenter.
     */
    @Override
    public void toPrePage() {
        finish();
    }

    /**
     * Scene id and display name identifying this page.
     */
    @Override
    public String[] getSence() {
        return new String[]{"my_custom_service_page","我的客服页面"};
    }

    @Override
    public TextView getQQDispalyView() {
        return qqDisplay;
    }

    @Override
    public TextView getEmailDisplayView() {
        return emailDisplay;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
