/*
 * What the login part's and the pay part's network calls share. Each call puts its params and the
 * game's ckey in a map (newParams); post and enqueue sort it, sign it under "signatrue" and
 * URL-encode the values (RobustUtils.sortMap, addSignatrue, encodParams), then send it through the
 * NetCoreCenter to the part's server URL plus the call's path. post blocks and returns the reply
 * text, "" on failure; enqueue posts in the background.
 */
package com.zalvenex.sdk;

import com.zalvenex.sdk.paypart.PayNetCallBack;

import java.util.HashMap;
import java.util.Map;

public abstract class SignedNet {
    protected final NetCoreCenter mNetCoreCenter;
    private final String mServerUrl;

    protected SignedNet(NetCoreCenter netCoreCenter, String serverUrl) {
        mNetCoreCenter = netCoreCenter;
        mServerUrl = serverUrl;
    }

    /**
     * A new map already holding the game's ckey.
     */
    protected static Map<String, String> newParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ckey", RobustAppState.getInstance().getCkey());
        return params;
    }

    protected String post(String path, Map<String, String> params) {
        return mNetCoreCenter.requestByPost(url(path), prepare(params));
    }

    protected void enqueue(String path, Map<String, String> params, PayNetCallBack callBack) {
        mNetCoreCenter.requestEnqueueByPost(url(path), prepare(params), callBack);
    }

    protected String url(String path) {
        return mServerUrl + path;
    }

    private static Map<String, String> prepare(Map<String, String> params) {
        return RobustUtils.encodParams(RobustUtils.addSignatrue(RobustUtils.sortMap(params)));
    }
}
