package com.zalvenex.sdk.api;

import org.json.JSONObject;

public interface LoginCallback {
    int SUCCESS = 20000;
    int FAIL = 20001;

    /**
     * @param code    20000:成功 20001:失败
     * @param jsonObj 登录结果数据
     */
    void onCompelete(int code, JSONObject jsonObj);

    String ROBUST_SDK_LOGIN_OUT_ACTION = "robust_sdk_login_out_action";//登出action

}
