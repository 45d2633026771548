/*
 * Serves as the base for login-part screens. It fetches the shared login network and login model
 * from RobustAppState, creates the subclass's presenter through entrustPresenter, and wires the
 * common close and back buttons whenever a layout is set. It keeps at most one progress dialog and
 * forwards analytics calls to SenceAnalyticsUtil. On destroy it dismisses the dialog and unbinds
 * the presenter.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.analytics.AnalyticsInterface;
import com.zalvenex.sdk.common.analytics.SenceAnalyticsUtil;
import com.zalvenex.sdk.common.view.DialogFactory;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.loginpart.mvp.persent.BasePresenter;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public abstract class LoginPartBaseActivity<P> extends Activity implements AnalyticsInterface {
    private NetDataManager.LoginPartNet mLoginNet;
    private LoginModel mLoginModel;
    private Dialog mProgressDialog;

    private P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate and before the subclass's own onCreate body continues,
        // so getLoginNet, getLoginModel and getPresenter already hold values when subclasses set
        // up their views.
        mLoginNet = RobustAppState.getInstance().getNetDataManager().getLoginNet();
        mLoginModel = RobustAppState.getInstance().getRoubstModel().getLoginModel();
        mPresenter = entrustPresenter();
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns no presenter by default. Subclasses override it, and a null result makes onDestroy
     * skip the unbind.
     */
    protected P entrustPresenter() {
        return null;
    }

    public P getPresenter() {
        return mPresenter;
    }


    @Override
    public void setContentView(int layoutResID) {
        // The buttons are wired after inflation so findViewById can find them; a layout lacking
        // either id just skips that wiring.
        super.setContentView(layoutResID);
        setDeleteButton();
        setBackButton();
    }

    public NetDataManager.LoginPartNet getLoginNet() {
        return mLoginNet;
    }

    public LoginModel getLoginModel() {
        return mLoginModel;
    }

    private void setDeleteButton() {
        View deleteButton = findViewById(IdentifierUtil.getId("robust_img_delete"));
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                     /*返回上一个界面*/
                    toPrePage();
                    analyticsDefaltSence(AnalyticsArrays.CLOSE_BUTTON_CLICK[0], AnalyticsArrays.CLOSE_BUTTON_CLICK[1]);
                }
            });
        }
    }

    private void setBackButton() {
        View backButton = findViewById(IdentifierUtil.getId("robust_img_back"));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                     /*返回上一个界面*/
                    toPrePage();
                    analyticsDefaltSence(AnalyticsArrays.BACK_BUTTON_CLICK[0], AnalyticsArrays.BACK_BUTTON_CLICK[1]);
                }
            });
        }
    }



    public TextView getErroText() {
        // Looked up on each call, so it returns null when the current layout has no view with this
        // id.
        return (TextView) findViewById(IdentifierUtil.getId("robust_new_password_cue_text"));

    }

    public abstract void toPrePage();

    @Override
    public void analyticsDefaltSence(String action_id, String action) {
        SenceAnalyticsUtil.analyticsDefaltSence(this, action_id, action);
    }

    @Override
    public void analytics(String senceId, String senceTxt, String action_id, String action) {
        SenceAnalyticsUtil.analytics(senceId, senceTxt, action_id, action);

    }

    public void showProgressDialog() {
        // Dismissing any earlier dialog first keeps at most one referenced. The new one is not
        // cancelable, so the back key does not close it.
        dismissProgressDialog();
        mProgressDialog = DialogFactory.createProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Resets the field to null even if it was already null, so repeated calls are harmless.
        mProgressDialog = null;
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        // Any non-null presenter must be a BasePresenter, or this cast throws ClassCastException.
        if (mPresenter != null) {
            ((BasePresenter) mPresenter).unBind();
            mPresenter = null;
            RobustLog.e("unBindTest", "mPresenter Type:" + (mPresenter instanceof BasePresenter));
        }

        super.onDestroy();


    }

    @Override
    public abstract String[] getSence();
}
