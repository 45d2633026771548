/*
 * Turns a raw server reply string into a result object. The constructor reads the top-level code,
 * data and msg with org.json, then Gson builds the typed bean for T from the data text.
 * isSuccessFull records a non-empty reply, isParseSuccessFull records the Gson step, and getMsg
 * carries the matching error text. Subclasses combine these with the code in isEffective to decide
 * whether a reply is usable.
 */
package com.zalvenex.sdk.paypart.data.info.response;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载服务器API文档中的数据之基础model,针对此类，逻辑如下：
 * 1.数据之间通信，如果失败只提供一种报错显示即可；
 * 2.如果成功，则根据服务器返回的data部分，通过{@link #parse(Class)}来对属于自己的泛型类进行赋值。
 *
 */
public abstract class ResponseBase<T> implements ResponseInter {
    private static final int DEFAULT_CODE = 200;
    /** The message of a reply that never arrived; screens whose request failed show it too. */
    public static final String NET_ERROR_MSG = "与服务器通信失败,请检查网络";
    private static final boolean debug = true;

    private static final String TAG = ResponseBase.class.getSimpleName();
    private boolean isSuccessfull = false;

    private int code = -1;
    private String data = "";
    private String msg = "";
    //加载构造方法
    public ResponseBase(String response, Class clazz) {
        // A null or empty reply leaves isSuccessfull false, code -1 and no bean, because parse is
        // never reached; a non-empty reply that is not valid JSON is still marked successful but
        // is not parsed.
        if (TextUtils.isEmpty(response)) {
            setMsg(NET_ERROR_MSG);
        } else {
            isSuccessfull = true;
            try {
                JSONObject jsonRsp = new JSONObject(response);
                code = jsonRsp.getInt("code");
                // optString returns a nested object as JSON text, so Gson can read it again; a
                // missing data or msg becomes an empty string.
                data = jsonRsp.optString("data");
                msg = jsonRsp.optString("msg");
            } catch (JSONException e) {
                setMsg("一级数据解析错误");
                Log.e(TAG, e.toString());
                return;
            }
            this.parse(clazz);
        }
    }

    //数据解析部分
    public ResponseBase<T> parse(Class<T> clazz) {
        //开始解析
        this.parseSuccessFull = true;
        try {
            Gson gson = new Gson();
            this.dataBean = gson.fromJson(this.getData(), clazz);
        } catch (Exception e) {
            // Any Gson exception clears the flag set just above and replaces msg, so msg then
            // describes the format problem instead of the server text.
            this.parseSuccessFull = false;
            setMsg("服务器数据格式返回有误");
            Log.e(TAG, e.toString());
        }
        return this;
    }

    //数据解析相关
    private boolean parseSuccessFull = false;

    public boolean isParseSuccessFull() {
        return parseSuccessFull;
    }

    /**
     * These fields are declared below the constructor but still initialized before its body runs,
     * so the values parse sets from the constructor are kept.
     */
    private T dataBean;

    public T getDataBean() {
        return dataBean;
    }

    @Override
    public boolean isSuccessFull() {
        return isSuccessfull;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        // A non-default code is prefixed: code 500 with msg "busy" gives "500:busy", and an empty
        // reply gives "-1:" followed by the network message.
        if (!verifyDefaultCode()){
            return code+":"+msg;
        }
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getData() {
        return data;
    }

    /**
     * 默认的Code是200
     */
    public boolean verifyDefaultCode() {
        return getCode() == DEFAULT_CODE;
    }

    /**
     * 可以是任何code
     */
    public boolean verifyCode(int desCode) {
        return getCode() == desCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[isSuccessFull:" + isSuccessFull() + ",isParseSuccessFull:" + isParseSuccessFull() + "," + getData() + "]";
    }

}
