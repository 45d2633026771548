/*
 * Provides the shared base for login pages built as LinearLayouts. Each page is built with its
 * hosting Activity and creates its presenter once through entrustPresenter. Progress dialogs and
 * scene analytics are routed through the host, and subclasses supply back navigation and scene
 * names. The host drives each page through the visibility callbacks of CustomPagerInterface.
 */
package com.zalvenex.sdk.loginpart.ui.frameview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.common.analytics.AnalyticsInterface;
import com.zalvenex.sdk.common.analytics.SenceAnalyticsUtil;
import com.zalvenex.sdk.loginpart.mvp.persent.BasePresenter;
import com.zalvenex.sdk.loginpart.ui.activity.LoginPartBaseActivity;

public abstract class BaseFrameView<P> extends LinearLayout implements AnalyticsInterface,CustomPagerInterface {
    /**
     * Cast from the constructor's context, so every page must be created with an Activity or the
     * cast throws ClassCastException.
     */
    private Activity mActivity;
    private P mPresenter;

    public BaseFrameView(Context context) {
        this(context, null);
    }

    public BaseFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        this.mActivity = (Activity) context;
        // entrustPresenter runs from the superclass constructor, before a subclass's field
        // initializers and constructor body, so overrides must not rely on inflated views or
        // subclass fields.
        this.mPresenter = entrustPresenter();
    }

    public Activity getmActivity() {
        return mActivity;
    }

    protected P entrustPresenter() {
        return null;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public abstract void toPrePage();

    /**
     * The host Activity must be a LoginPartBaseActivity, or this cast throws; the same holds for
     * dismissProgressDialog.
     */
    public void showProgressDialog() {
        ((LoginPartBaseActivity) getmActivity()).showProgressDialog();
    }

    public void dismissProgressDialog() {
        ((LoginPartBaseActivity) getmActivity()).dismissProgressDialog();
    }

    @Override
    public void analyticsDefaltSence(String action_id, String action_name) {
        SenceAnalyticsUtil.analyticsDefaltSence(this, action_id, action_name);
    }

    @Override
    public void analytics(String id, String senceName, String action_id, String action_name) {
        SenceAnalyticsUtil.analytics(id, senceName, action_id, action_name);
    }


    @Override
    public abstract String[] getSence();


    @Override
    public void onPageDisappearToUser() {
        dismissProgressDialog();
        // Releases the presenter at most once; afterwards getPresenter returns null, so subclasses
        // that keep this behaviour cannot call their presenter again.
        if(mPresenter!=null){
            ((BasePresenter)mPresenter).unBind();
            mPresenter = null;
            RobustLog.e("unBindTest","mPresenter Type:"+(mPresenter instanceof BasePresenter));
        }
    }
}
