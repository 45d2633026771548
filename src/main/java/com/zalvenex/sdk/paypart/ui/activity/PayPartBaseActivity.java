/*
 * Provides the shared base for the payment screens. Before the platform onCreate, it takes the pay
 * network helper and the pay model from RobustAppState and gets the subclass's presenter through
 * entrustPresenter. Any layout set through setContentView gets its close and back icons wired;
 * these, like the hardware back key, go through the subclass's toPrePage, and the icons also
 * record analytics. It keeps at most one progress dialog, and on destroy it dismisses that dialog
 * and unbinds the presenter.
 */
package com.zalvenex.sdk.paypart.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.analytics.AnalyticsInterface;
import com.zalvenex.sdk.common.analytics.SenceAnalyticsUtil;
import com.zalvenex.sdk.paypart.PayModel;
import com.zalvenex.sdk.paypart.mvp.presenter.PayBasePresenter;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * P has no bound, but any non-null presenter must be a PayBasePresenter, because onDestroy casts
 * it to one.
 */
public abstract class PayPartBaseActivity<P> extends Activity  implements AnalyticsInterface {

    private NetDataManager.PayPartNet mPayNet;
    private PayModel mPayModel;
    private P mPresenter;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mPayNet = RobustAppState.getInstance().getNetDataManager().getPayNet();
        mPayModel = RobustAppState.getInstance().getRoubstModel().getPayModel();
        mPresenter = entrustPresenter();
        super.onCreate(savedInstanceState);
    }

    /**
     * By default no presenter is created, so getPresenter returns null and onDestroy skips the
     * unbind.
     */
    protected P entrustPresenter() {
        return null;
    }
    public P getPresenter(){
        return mPresenter;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This runs after inflation so findViewById can see the icons; a layout without them is
        // skipped by the null checks.
        setDeleteButton();
        setBackButton();

    }

    /**
     * 子类调用父类获取payNet
     */
    public NetDataManager.PayPartNet getPayNet() {
        return mPayNet;
    }

    public PayModel getPayModel() {
        return mPayModel;
    }

    private void setDeleteButton() {
        View deleteButton = findViewById(IdentifierUtil.getId("robust_img_delete"));

        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subclass's toPrePage runs first, and the close event is recorded after
                    // it.
                    toPrePage();
                    analyticsDefaltSence(AnalyticsArrays.CLOSE_BUTTON_CLICK[0],AnalyticsArrays.CLOSE_BUTTON_CLICK[1]);
                }
            });
        }
    }
    public abstract void toPrePage();

    private void setBackButton() {
        View backButton = findViewById(IdentifierUtil.getId("robust_img_back"));
        if(backButton!=null){
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPrePage();
                    analyticsDefaltSence(AnalyticsArrays.BACK_BUTTON_CLICK[0],AnalyticsArrays.BACK_BUTTON_CLICK[1]);
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed by returning true and routed through toPrePage, so each screen decides
        // how it leaves; all other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toPrePage();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    public abstract String[] getSence();


    @Override
    public  void analyticsDefaltSence(String actionId, String actionName) {
        SenceAnalyticsUtil.analyticsDefaltSence(this,actionId,actionName);
    }

    @Override
    public void analytics(String senceId, String senceName, String actionId, String actionName) {
        SenceAnalyticsUtil.analytics(senceId,senceName,actionId,actionName);
    }

    public void showProgressDialog(){
        // Dismissing first keeps only one dialog referenced. The user cannot cancel it, so only
        // dismissProgressDialog removes it.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }
    public void dismissProgressDialog(){
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
        // The reference is cleared in both cases, so repeated calls do nothing.
        mProgressDialog =null;
    }
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, and the presenter is unbound
        // and released.
        dismissProgressDialog();
        if(mPresenter!=null){
            ((PayBasePresenter)mPresenter).unBind();
            mPresenter = null;
            RobustLog.e("unBindTest","mPresenter Type:"+(mPresenter instanceof PayBasePresenter));
        }
        super.onDestroy();
    }
}
