/*
 * Groups the two state models of the SDK: the login model and the pay model that RobustMain
 * registers through RobustAppState.initModel. LoginPartModel is the contract the login model
 * fulfils towards the game's LoginCallback.
 */
package com.zalvenex.sdk;

import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.paypart.PayModel;

import org.json.JSONObject;

public class RobustModel {
    private final LoginModel mLoginModel;
    private final PayModel mPayModel;

    public RobustModel(LoginModel loginModel, PayModel payModel) {
        mLoginModel = loginModel;
        mPayModel = payModel;
    }

    public LoginModel getLoginModel() {
        return mLoginModel;
    }

    public PayModel getPayModel() {
        return mPayModel;
    }

    /**
     * The login side as the game sees it: the callback it registers and the result handed to it.
     */
    public interface LoginPartModel {
        void setLoginCallback(LoginCallback loginCallback);

        LoginCallback getLoginCallback();

        void loginCompelete(int code, JSONObject data);
    }
}
