/*
 * Wraps RobustApi for the U8 SDK as one shared, lazily created instance. initSDK reads CID and
 * CKEY and initializes the API. Login checks the network before starting a login, and Pay sends an
 * order. A login stores access_token and uid, which Pay then copies into its request, so Pay needs
 * a completed login first. Results go back to U8SDK through its callbacks.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.api.PayCallback;
import com.zalvenex.sdk.api.RobustApi;

import org.json.JSONException;
import org.json.JSONObject;

public class YinRenSDK{
	
	private static YinRenSDK instance;
	
	private ProgressDialog pd;

    private String cid;
	
	private String ckey;

    private String access_token;
    private String uid;

    
	public static YinRenSDK getInstance(){
		if(instance == null){
			instance = new YinRenSDK();
		}
		return instance;
	}
	/**
	 * Parameters must be parsed first, because init passes ckey to RobustApi.
	 */
	public void initSDK(Activity context,SDKParams params){
        parseSDKParams(params);
		init(context);
	}


    private void parseSDKParams(SDKParams params){
    	cid = params.getString("CID");
    	ckey = params.getString("CKEY");
        Log.d("FL","sdk init=" + cid + "," + ckey);
    }

	private void init(Activity context){
        Bundle param = new Bundle();
        param.putString("ckey", ckey);
        RobustApi.init(context,param);
	}
	
	private void startLogin(){
    	RobustApi.getInstance().startLogin(new LoginCallback(){

			@Override
			public void onCompelete(int state, JSONObject data) {
				Log.e("LoginReturn", data.toString());
				if (state != LoginCallback.SUCCESS) {
					U8SDK.getInstance().onResult(5,"login failed");
					return;
				}
				try {
					// optString gives "" for a missing key, so a reply without these fields still
					// reaches onLoginResult instead of the failure path.
					access_token=data.optString("access_token");
					uid=data.optString("uid");
					//封装登录数据
					U8SDK.getInstance().onLoginResult(encodeLoginResult(uid,access_token));
				} catch (Exception e) {
					e.printStackTrace();
					U8SDK.getInstance().onResult(5,"login failed");
				}
			}

		});
	}
	
	public void Login(Activity context){
		if(!SDKTools.isNetworkAvailable(context)){
			// No login is attempted; the caller gets result code 0 instead.
			U8SDK.getInstance().onResult(0,"The network now is unavailable");
		}else{
			startLogin();
		}
	}

	private String encodeLoginResult(String channelUserID,String channelToken)
	{
		
		JSONObject ext = new JSONObject();
		try {
			ext.put("uid", channelUserID);
			ext.put("token",channelToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ext.toString();	
	}

	public void Pay(PayParams params){
		
		Bundle payInfo = CreatePayInfo(params);

        RobustApi.getInstance().startPay(payInfo,new PayCallback(){
			@Override
			public void onCompelete(int state, JSONObject data) {
				Log.e("PayReturn", data.toString());
				// States other than 10000, 10001 and 10003 send no callback to U8SDK.
				switch(state){
					case 10000:
						U8SDK.PaySuccessCallBack(params.getOrderID(),"");
						break;
					case 10001:
						U8SDK.getInstance().onResult(11, "pay failed.");
						break;
					case 10003:
						U8SDK.getInstance().onResult(100, "pay failed.");
						break;				
				}
				
			}

		});		
	}	
	
	private Bundle CreatePayInfo(PayParams data){
        Bundle param = new Bundle();
        // Both user fields come from the most recent login and are null if no login has completed.
        param.putString("access_token", access_token);
        param.putString("user_type", "platform");
        param.putString("user_id", uid);
        param.putInt("amount", data.getPriceIntFen());
        param.putString("out_trade_no", data.getOrderID());
        param.putString("billing_code", "");
        param.putString("subject", data.getProductName());
        param.putString("extra", "");
        
		return param;
	}

}
