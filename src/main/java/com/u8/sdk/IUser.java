/*
 * The user plug-in a channel provides: login and account calls that U8User forwards, plus
 * isSupportMethod to say which of them the channel really handles.
 */
package com.u8.sdk;

public interface IUser {

    void login();

    void loginCustom(String zoneId);

    void logout();

    void switchLogin();

    void submitExtraData(UserExtraData data);

    void exit();

    boolean showAccountCenter();

    void realNameRegister();

    void queryAntiAddiction();

    void PostGiftCode(String GiftCode);

    boolean isSupportMethod(String methodName);
}
