package com.zalvenex.sdk.paypart;

/**
 * Receives the reply of a request NetCoreCenter ran in the background, on the main thread.
 * response is "" when the request failed.
 */
public interface PayNetCallBack {
    void onComplete(String requestUrl, String response);
}
