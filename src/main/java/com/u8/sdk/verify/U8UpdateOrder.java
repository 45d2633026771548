/*
 * Sends an UpdateOrder request that pairs an order id with a channel order id. The query is signed
 * with an MD5 of its text followed by a Base64-decoded secret, then sent by GET to the SDK's auth
 * URL. Any exception gives an empty OrderInfo instead of null.
 */
package com.u8.sdk.verify;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.Base64;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.U8HttpUtils;

public class U8UpdateOrder {
	public static final String SignCodeData = "bHNkbGZrMjMzMTI5MDQxc2Q=";
	
	public static OrderInfo CreateOrderInfo(String orderId, String retailOrderId){
		OrderInfo result = null;
		try{
			StringBuffer params = UpdateOrderParms(orderId, retailOrderId);
			byte[] decodeString = Base64.decode(SignCodeData);
			// The digest covers the params before "&sign=" is appended, so every field must be
			// added before this point or the server's check will not match.
			String md5String = EncryptUtils.md5(params.toString() + new String(decodeString));
		
			params.append("&sign=" + md5String);
			
			String httpResult = U8HttpUtils.httpGet(U8SDK.getInstance().getAuthURL(), params.toString());
			
			result = parseUpdateOrderResult(httpResult);
		}catch(Exception e){
			e.printStackTrace();
			result = new OrderInfo();
		}
		
		return result;
	}
	
	private static OrderInfo parseUpdateOrderResult(String result){
		OrderInfo update = new OrderInfo();
	
		return update;
	}
	
	/**
	 * Values are appended as they are, without URL encoding, unlike the token in U8Verify.
	 */
	private static StringBuffer UpdateOrderParms(String orderId, String retailOrderId){
		StringBuffer buffer = new StringBuffer();
		buffer.append("Handler=UpdateOrder");
		buffer.append("&appID=").append(U8SDK.getInstance().getAppID());
		buffer.append("&RetailID=").append(U8SDK.getInstance().getCurrChannel());
		buffer.append("&Id=").append(orderId);
		buffer.append("&channelOrderID=").append(retailOrderId);
		return buffer;
	}
}
