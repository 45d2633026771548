/*
 * Base for the login models. The constructor fetches the login network API and LoginModel from the
 * RobustAppState singleton and keeps those references, which subclasses reach through the two
 * getters.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.LoginModel;

/**
 * Description : MVP中数据源 Model 构成
 */

public abstract class DataSource {
    
    private NetDataManager.LoginPartNet mLoginNet;
    private LoginModel mLoginModel;

    public DataSource() {
        mLoginNet = RobustAppState.getInstance().getNetDataManager().getLoginNet();
        mLoginModel = RobustAppState.getInstance().getRoubstModel().getLoginModel();
    }

    public NetDataManager.LoginPartNet getLoginNet() {
        return mLoginNet;
    }

    public LoginModel getLoginModel() {
        return mLoginModel;
    }
}
