/*
 * Static entry point of the SDK. init creates one RobustMain and starts a background SecurityApi
 * setup. The login and pay calls forward to that RobustMain once they have checked that init has
 * run. Calling startLogin or startPay before init throws IllegalStateException.
 */
package com.zalvenex.sdk.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.proto.security.SecurityApi;
import com.zalvenex.sdk.RobustMain;

public class RobustApi {
    private static RobustApi INSTANCE;
    private static RobustMain robustMain;

    /**
     * 初始化sdk
     * <p>
     * params示例
     * <p>
     * RobustApi.InitParamsKey.CKEY,"1121_101121";
     */
    public static void init(final Context context, Bundle params) {
        // Only the first init call builds and initialises RobustMain; later calls keep it and
        // ignore the new params.
        if (robustMain == null) {
            robustMain = new RobustMain();
            robustMain.initRobustMain(context, params);
        }
        try {
            // Runs on every init call, even when RobustMain already exists, and runs off the main
            // thread so the SecurityApi setup does not block the caller.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    SecurityApi.getInstance().setConfig(true);
                    SecurityApi.getInstance().installation(context.getApplicationContext(), "");
                    return null;
                }
            }.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private RobustApi() {

    }

    public static RobustApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RobustApi();
        }
        return INSTANCE;
    }

    /**
     * 开始登录
     *
     * @param mCallback 回调
     */
    public void startLogin(LoginCallback mCallback) {
        if (checkInit()) {
            robustMain.startLogin(mCallback);
        }
    }

    /**
     * 开始支付
     *
     * @param params      支付信息
     * @param mPayCallback 回调
     */
    public void startPay(Bundle params, PayCallback mPayCallback) {
        if (checkInit()) {
            robustMain.startPay(params, mPayCallback);
        }
    }

    /**
     * 检查sdk是否初始化
     *
     * @return 是否初始化
     */
    private boolean checkInit() {
        // Never returns false: an uninitialised SDK throws instead, so the callers' if blocks are
        // guarded by this exception.
        if (robustMain == null) {
            throw new IllegalStateException("请先调用 RobustApi.init(Context context, Bundle params) 进行sdk初始化");
        } else {
            return true;
        }
    }


    public interface InitParamsKey {
        String CKEY = "ckey";
    }
}
