/*
 * Process-wide state of the SDK, filled in by RobustMain.initRobustMain in this order: the
 * application context, the NetCoreCenter (initAppState), the init params with the game's ckey,
 * the NetDataManager over the login and pay nets, the models and the config. Screens, presenters
 * and the net layer read them back from the single instance.
 */
package com.zalvenex.sdk;

import android.content.Context;
import android.os.Bundle;

import com.zalvenex.sdk.api.RobustApi;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.paypart.PayModel;

public class RobustAppState {
    private static RobustAppState instance;

    private Context mApplicationContext;
    private NetCoreCenter mNetCoreCenter;
    private Bundle mInitParams = new Bundle();
    private NetDataManager mNetDataManager;
    private RobustModel mRobustModel;
    private RobustConfig mConfig;

    private RobustAppState() {
    }

    public static synchronized RobustAppState getInstance() {
        if (instance == null) {
            instance = new RobustAppState();
        }
        return instance;
    }

    public void setApplicationContext(Context context) {
        mApplicationContext = context;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Creates the NetCoreCenter every request goes through; LoginNet, PayNet and the analytics
     * helper are built on it afterwards.
     */
    public void initAppState() {
        if (mNetCoreCenter == null) {
            mNetCoreCenter = new NetCoreCenter();
        }
    }

    public NetCoreCenter getNetCoreCenter() {
        return mNetCoreCenter;
    }

    /**
     * Keeps a copy of the params RobustApi.init received; a null Bundle counts as empty.
     */
    public void setInitParams(Bundle initParams) {
        mInitParams = initParams == null ? new Bundle() : new Bundle(initParams);
    }

    /**
     * The game's key from the init params (RobustApi.InitParamsKey.CKEY), sent with every login
     * and pay request; "" when it was not given.
     */
    public String getCkey() {
        String ckey = mInitParams.getString(RobustApi.InitParamsKey.CKEY);
        return ckey == null ? "" : ckey;
    }

    public void initNetManger(NetDataManager.LoginPartNet loginNet, NetDataManager.PayPartNet payNet) {
        mNetDataManager = new NetDataManager(loginNet, payNet);
    }

    public NetDataManager getNetDataManager() {
        return mNetDataManager;
    }

    public void initModel(LoginModel loginModel, PayModel payModel) {
        mRobustModel = new RobustModel(loginModel, payModel);
    }

    public RobustModel getRoubstModel() {
        return mRobustModel;
    }

    public void setConfig(RobustConfig config) {
        mConfig = config;
    }

    public RobustConfig getConfig() {
        return mConfig;
    }
}
