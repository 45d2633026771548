/*
 * Verifies a channel login token with the server. It builds a Verify query from device and SDK
 * values, signs it with an MD5 over the query plus a decoded secret, sends it by GET to the auth
 * URL and parses the JSON reply into a UToken. Network and parse failures end in a UToken from the
 * no-arg constructor rather than null.
 */
package com.u8.sdk.verify;

import android.text.TextUtils;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.Base64;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class U8Verify {
	public static final String SignCodeData = "bHNkbGZrMjMzMTI5MDQxc2Q=";
	/**
	 * Written by auth before each request and read by parseAuthResult, so a rejected reply carries
	 * back the token that was sent.
	 */
	private static String lastToken = "";
	private static StringBuffer LoginParms(String token, String code){
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append("Handler=Verify");
			buffer.append("&MobileType=5");
			buffer.append("&appID=").append(U8SDK.getInstance().getAppID());
			buffer.append("&RetailID=").append(U8SDK.getInstance().getCurrChannel());
			// Only the token and code are URL-encoded; the other values are appended raw. If
			// encoding throws, the catch returns the parameters appended so far.
			buffer.append("&RetailToken=").append(URLEncoder.encode(token, "UTF-8"));
			buffer.append("&IMEI=").append(U8SDK.getInstance().getImei());
			buffer.append("&ScreenX=").append(U8SDK.getInstance().getWidth());
			buffer.append("&ScreenY=").append(U8SDK.getInstance().getHeight());
			buffer.append("&sdkVersionCode=").append(U8SDK.getInstance().getSDKVersionCode());
			buffer.append("&RetailUser=").append("");
			
			// Code is added only when it is non-null and non-empty.
			if(code != null && !code.isEmpty()){
				buffer.append("&Code=").append(URLEncoder.encode(code, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buffer;
	}
	
	public static UToken auth(String token, String custom){
		UToken uToken = null;
		try{
			U8Verify.lastToken = token;
			
			StringBuffer params = LoginParms(token, custom);
			byte[] decodeString = Base64.decode(SignCodeData);
			// The digest is taken before "&sign=" is appended, so the sign never covers itself.
			String md5String = EncryptUtils.md5(params.toString() + new String(decodeString));
			
			params.append("&sign=" + md5String);
			
			String httpResult = U8HttpUtils.httpGet(U8SDK.getInstance().getAuthURL(), params.toString());
			uToken = parseAuthResult(httpResult);
			
		}catch(Exception e){
			e.printStackTrace();
			uToken = new UToken();
		}

		return uToken;
	}
	
	private static UToken parseAuthResult(String result){
		UToken userToken = null;
		
		// A null or empty body, such as when httpGet failed and returned null, gives a default
		// UToken.
		if(result == null || TextUtils.isEmpty(result)){
			return new UToken();
		}
		
		try {
			JSONObject object = new JSONObject(result);
			String stateCode = object.getString("StateCode");
			String stateDes = object.getString("StateDescription");
			// StateCode "0" means success. A non-numeric code throws NumberFormatException, which
			// the catch below turns into a default UToken.
			boolean success = Integer.parseInt(stateCode) == 0;
			if(!success){
				userToken = new UToken();
				userToken.setStateCode(stateCode);
				userToken.setStateDescription(stateDes);
				userToken.setToken(lastToken);
			}
			else{
				JSONObject dataObject = object.getJSONObject("Data");
				// isNull is true both for a JSON null and for a missing key, so an absent
				// extension becomes "".
				String custom = dataObject.isNull("extension") ? "" : dataObject.getString("extension");
				userToken = new UToken(	dataObject.getInt("userID"), 
										dataObject.getString("sdkUserID"),
										dataObject.getString("username"),
										dataObject.getString("sdkUsername"),
										dataObject.getString("token"), 
										custom
									);
				// getString throws for any missing key, so a success reply that lacks one of these
				// fields ends as a default UToken with no state code.
				userToken.setChannelId(dataObject.getString("channelId"));
				userToken.setPassportId(dataObject.getString("passportId"));
				userToken.setLastGameServer(dataObject.getString("LastGameServer"));
				userToken.setLastGameServerName(dataObject.getString("LastGameServerName"));
				userToken.setStateCode(stateCode);
				userToken.setStateDescription(stateDes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			userToken = new UToken();
		}
		
		return userToken;
	}
}
