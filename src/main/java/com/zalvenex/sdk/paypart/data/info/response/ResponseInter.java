/*
 * Common contract for server replies: success flag, code, message, raw data and per-request
 * usability.
 */
package com.zalvenex.sdk.paypart.data.info.response;

/**
 * Description : 服务器返回数据的通用接口
 */
public interface ResponseInter {
    boolean isSuccessFull();

    int getCode();

    String getMsg();

    void setMsg(String msg);

    String getData();

    /**
     * 返回的数据是否可用，由各请求自行判断
     */
    boolean isEffective();
}
