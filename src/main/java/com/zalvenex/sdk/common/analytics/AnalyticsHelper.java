/*
 * Sends analytics events to the server. Each event holds scene, action, extra and time, and events
 * are collected in a JSON array. The array is added under "data" to a JSON object of device
 * details, Base64-encoded, and posted as the "data" form field. The singleton builds the device
 * JSON and the target URL once, in its constructor, so the application context must be available
 * by the first getInstance call. init must supply the NetCoreCenter before any analytics call,
 * because posting goes through it.
 */
package com.zalvenex.sdk.common.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.zalvenex.sdk.NetCoreCenter;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.paypart.PayNetCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {
	private static final String SERVER_ANALYTICS_URL_BASE =SdkData.SERVER_ANALYTICS_URL;

    /**
     * Static, but only filled in by the constructor, so it stays empty until the first getInstance
     * call.
     */
    private static String SERVER_ANALYTICS_URL = "";

	private NetCoreCenter mNetCoreCenter;
	
	private String analyticsJsonContent;
	
	private static AnalyticsHelper instance;
	
	private AnalyticsHelper(){
		analyticsJsonContent = generateDeviceInfo();
        SERVER_ANALYTICS_URL = getUrl();
	}
	
	public void init(NetCoreCenter netCoreCenter){
		mNetCoreCenter = netCoreCenter;
	}
	
	public static AnalyticsHelper getInstance(){
		if(instance == null){
			instance = new AnalyticsHelper();
		}
		return instance;
	}
	
	/**
	 * Expects userAnalytisDatas to be a JSON array string. The request is queued, and the callback
	 * only logs when the server returns a non-empty body.
	 */
	public void analytics(final String userAnalytisDatas) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", RobustUtils.base64Encode(generateAnalyticsInfo(userAnalytisDatas)));
		mNetCoreCenter.requestEnqueueByPost(SERVER_ANALYTICS_URL, params,new PayNetCallBack() {

			@Override
			public void onComplete(String url, String result) {
				if(!TextUtils.isEmpty(result)){
					RobustLog.e("analytics", "anaylytics success");
				}
			}
		});
	}
	
	/**
	 * Wraps the single event in a one-element array so it matches the array format that the string
	 * overload expects.
	 */
	public void analytics(String scene,String action,String extra) {
		JSONArray userDatas = new JSONArray();
		userDatas.put(baleUserData(scene, action, extra));
		analytics(userDatas.toString());
		RobustLog.e("erro2", userDatas.toString());
	}
	
	private JSONObject baleUserData(String scene,String action,String extra){
		JSONObject obj = new JSONObject();
		try {
			obj.put("scene", scene);
			obj.put("action", action);
			obj.put("extra", extra);
			obj.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			Log.e("erro", e.toString());
		}
		return obj;
	}
	
	private String getStorageUserDatas(){
		return null;
	}
	
	private void addStorageUserData(String scene,String action,String extra){
		baleUserData(scene, action, extra);
	}
	
	private String generateAnalyticsInfo(String scene,String action,String extra){
		JSONObject user = new JSONObject();
		try {
			user.put("scene", scene);
			user.put("action", action);
			user.put("extra", extra);
			user.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			Log.e("erro", e.toString());
		}
		return generateAnalyticsInfo(user.toString());
	}
	
	private String generateAnalyticsInfo(String userdata){
		JSONObject obj = null;
		// Device info is rebuilt if it is empty or failed earlier, and falls back to "{}", so the
		// parse below always starts from a JSON object.
		if(TextUtils.isEmpty(analyticsJsonContent)){
			analyticsJsonContent = generateDeviceInfo();
			if(TextUtils.isEmpty(analyticsJsonContent)){
				analyticsJsonContent = new JSONObject().toString();
			}
		}
		try {
			obj = new JSONObject(analyticsJsonContent);
			JSONArray datas = new JSONArray(userdata);
			obj.put("data", datas);
		} catch (JSONException e) {
			Log.e("erro", e.toString());
		}
		return obj == null ? "" : obj.toString();
	}
	
	
	private String generateDeviceInfo(){
		JSONObject device = new JSONObject();
		try {
			device.put("device", RobustUtils.getDeviceIMEI());
			device.put("sysid", RobustUtils.getSystemId());
			device.put("sysver", RobustUtils.getSystemVer());
			device.put("model", RobustUtils.getDeviceModel());
			device.put("width", RobustUtils.getScreenWidth()+"");
			device.put("height", RobustUtils.getScreenHeight()+"");
		} catch (JSONException e) {
			Log.e("erro", e.toString());
			device = null;
		}
		return device == null ? null : device.toString();
	}

	private String getUrl(){
		StringBuilder sb = new StringBuilder();
		sb.append(SERVER_ANALYTICS_URL_BASE)
				.append(RobustAppState.getInstance().getApplicationContext().getPackageName())
				.append(File.separator)
				.append(RobustUtils.getMetaData("MANIFEST_META_CHID", ""));
		return sb.toString();
	}
}
