/*
 * Connects the U8 user interface to YinRenSDK. Construction initializes the SDK with U8's params.
 * Login, switchLogin and showAccountCenter all start a YinRen login, and logout only reports code
 * 8 to U8SDK.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class YinRenUser extends U8UserAdapter{

	private Activity context;
	public YinRenUser(Activity context){
		this.context = context;
		YinRenSDK.getInstance().initSDK(context, U8SDK.getInstance().getSDKParams());
	}
	
	@Override
	public void login() {
		YinRenSDK.getInstance().Login(context);
	}

	@Override
	public void switchLogin() {
		YinRenSDK.getInstance().Login(context);
	}
	
	@Override
	public void logout() {
		U8SDK.getInstance().onResult(8, "");
	}

	@Override
	public boolean showAccountCenter() {

		YinRenSDK.getInstance().Login(context);
		
		return true;
	}

	
	
	/**
	 * Lists every overridden method so isSupportMethod reports it as supported.
	 */
	private String[] supportedMethods = {"login","switchLogin","logout","showAccountCenter"};


	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}

}
