/*
 * Sets up the login and payment flows on top of the RobustAppState singleton. initRobustMain must
 * run first. It stores the context, builds the network objects, analytics, models, config and
 * database around the app state's net core center, and registers them there. startLogin and
 * startPay then only record the caller's callback on the shared model and launch the matching
 * Activity.
 */
package com.zalvenex.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.api.PayCallback;
import com.zalvenex.sdk.common.analytics.AnalyticsHelper;
import com.zalvenex.sdk.db.AccountTranslator;
import com.zalvenex.sdk.db.DBDataManager;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.loginpart.LoginNet;
import com.zalvenex.sdk.loginpart.data.LoginedInfo;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserAuthActivity;
import com.zalvenex.sdk.paypart.PayModel;
import com.zalvenex.sdk.paypart.PayNet;
import com.zalvenex.sdk.paypart.data.PayInfo;
import com.zalvenex.sdk.paypart.ui.activity.MainPayActivity;

public class RobustMain {
    private NetDataManager.LoginPartNet loginNet;
    private NetDataManager.PayPartNet payNet;
    private LoginModel loginModel;
    private PayModel payModel;
    private Context mContext;
    private AnalyticsHelper mAnalyticsHelper;
    private RobustAppState mAppState;
    private RobustConfig mConfig;
    private PayInfo mPayInfo;


    /**
     * Order matters here. The app state is initialised before LoginNet, PayNet and the analytics
     * helper read getNetCoreCenter, and the models are created before initModel registers them.
     */
    public void initRobustMain(Context context, Bundle initParams) {
        mContext = context;
        mAppState = RobustAppState.getInstance();
        RobustUtils.initUtils(mContext.getApplicationContext());
        mAppState.setApplicationContext(mContext.getApplicationContext());
        mAppState.initAppState();

        mAppState.setInitParams(initParams);

        loginNet = new LoginNet(mAppState.getNetCoreCenter());
        payNet = new PayNet(mAppState.getNetCoreCenter());

        mAnalyticsHelper = AnalyticsHelper.getInstance();
        mAnalyticsHelper.init(mAppState.getNetCoreCenter());

        mAppState.initNetManger(loginNet, payNet);

        loginModel = new LoginModel();
        payModel = new PayModel();
        mAppState.initModel(loginModel, payModel);

        mConfig = new RobustConfig();
        mAppState.setConfig(mConfig);

        DBDataManager.init(mContext);

    }

    /**
     * Throws NullPointerException if initRobustMain has not run, because loginModel is still null.
     */
    public void startLogin(LoginCallback loginCallback) {
        loginModel.setLoginCallback(loginCallback);
        toLogin();
    }

    private void toLogin() {
        // A saved account from the local store skips the full login form. It goes to
        // UserAuthActivity, which receives the account under "loginUser" and "from_start" as its
        // page source.
        LoginedInfo localUserInfo = checkLastLoginUser();
        if (localUserInfo != null) {
            Intent intent = new Intent(mContext, UserAuthActivity.class);
            intent.putExtra("loginUser", localUserInfo);
            intent.putExtra("page_source", "from_start");
            mContext.startActivity(intent);

        } else {
            Intent intent = new Intent(mContext, MainLoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    private LoginedInfo checkLastLoginUser() {
        return new AccountTranslator().translationAccountData(mContext);
    }

    /**
     * Each call overwrites the stored PayInfo and callback, so only the most recent order is
     * tracked.
     */
    public void startPay(Bundle order, PayCallback payCallback) {
        mPayInfo = new PayInfo(order);
        payModel.setCurrentPayInfo(mPayInfo);
        payModel.setPayCallback(payCallback);

        Intent intent = new Intent(mContext, MainPayActivity.class);
        mContext.startActivity(intent);
    }



    public void startRecharge(String gameOrderId) {

    }
}
