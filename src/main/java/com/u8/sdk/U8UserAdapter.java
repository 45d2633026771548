/*
 * Gives every IUser call a do-nothing default, with showAccountCenter reporting false, so a
 * channel subclass overrides only what it handles and must state which method names it supports.
 */
package com.u8.sdk;

public abstract class U8UserAdapter implements IUser{


	@Override
	public void login() {}

	@Override
	public void logout() {}

	@Override
	public void switchLogin() {}

	@Override
	public void submitExtraData(UserExtraData data) {

	}

	@Override
	public void exit() {}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public void realNameRegister() {

	}

	@Override
	public void queryAntiAddiction() {

	}
	@Override
	public abstract boolean isSupportMethod(String methodName);
	
	@Override
	public void loginCustom(String zoneId) {}
	@Override
	public void PostGiftCode(String GiftCode) {}

}
