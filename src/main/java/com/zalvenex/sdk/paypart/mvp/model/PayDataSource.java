/*
 * Base for pay models. It captures the pay net layer and the pay model from the app-state
 * singleton at construction, so that singleton must be set up before any subclass is created.
 */
package com.zalvenex.sdk.paypart.mvp.model;

import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.paypart.PayModel;

/**
 * Description: 支付相关的Model入口
 */
public abstract class PayDataSource {
    private NetDataManager.PayPartNet mPayNet = RobustAppState.getInstance().getNetDataManager().getPayNet();
    private PayModel mPayModel = RobustAppState.getInstance().getRoubstModel().getPayModel();


    public NetDataManager.PayPartNet getPayNet() {
        return mPayNet;
    }

    public PayModel getPayModel() {
        return mPayModel;
    }


}
