/*
 * The login part's network calls against the passport server (SdkData.SERVER_LOGIN_URL plus one
 * path per call), signed and sent as SignedNet does. The *Syn calls block and return the reply
 * text, "" on failure; customerInfo posts in the background. The avatar upload sends its params
 * signed but unencoded as multipart text parts together with the image file.
 */
package com.zalvenex.sdk.loginpart;

import com.zalvenex.sdk.NetCoreCenter;
import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.SignedNet;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.paypart.PayNetCallBack;

import java.io.File;
import java.util.Map;

/**
 * Every call below follows one pattern: take the map newParams() returns, add the call's own
 * fields under the server's key names, and pass it with a PATH_ constant to post, or to enqueue
 * for the one call that takes a callback. Adding a call means one new path constant and one method
 * shaped like these.
 */
public class LoginNet extends SignedNet implements NetDataManager.LoginPartNet {
    /**
     * Relative paths, joined to the base URL handed to SignedNet in the constructor.
     * PATH_CUSTOMER_INFO serves both the blocking and the background customer-info call.
     */
    public static final String PATH_FAST_REG = "user/fast_reg";
    public static final String PATH_USER_LOGIN = "user/login";
    public static final String PATH_USER_REG = "user/reg";
    public static final String PATH_USER_AUTH = "user/auth";
    public static final String PATH_SMS_VERIFY = "sms/verify";
    public static final String PATH_SMS_LOGIN = "user/sms_login";
    public static final String PATH_FORGET_TICKET = "forget/ticket";
    public static final String PATH_FORGET_RESET = "forget/reset";
    public static final String PATH_MODIFY_PASSWORD = "user/modify_password";
    public static final String PATH_QUESTION_LIST = "question/list";
    public static final String PATH_SAFE_QUESTION = "question/set";
    public static final String PATH_BOUND_MOBILE = "user/bound_mobile";
    public static final String PATH_CUSTOMER_INFO = "customer/info";
    public static final String PATH_USER_CENTER = "user/center";
    public static final String PATH_MODIFY_NICK = "user/modify_nick";
    public static final String PATH_UPLOAD_AVATAR = "user/upload_avatar";
    public static final String PATH_REAL_NAME = "real/authentication";
    public static final String PATH_POLL_REAL = "real/poll";
    public static final String PATH_REAL_NONAGE = "real/nonage";

    /**
     * Name of the multipart part that carries the avatar image.
     */
    public static final String AVATAR_FIELD = "avatar";

    /**
     * Fixes the base URL for all calls of this class to the login server; PayNet uses the same
     * base class with the pay server's URL.
     */
    public LoginNet(NetCoreCenter netCoreCenter) {
        super(netCoreCenter, SdkData.SERVER_LOGIN_URL);
    }

    @Override
    public String fastRegSyn() {
        // Guest registration adds no fields of its own; the FastRegInfo reply brings the new
        // account's generated password with the usual login data.
        return post(PATH_FAST_REG, newParams());
    }

    /**
     * userLoginSyn and userRegSyn send the same two fields, username and password, and differ only
     * in path.
     */
    @Override
    public String userLoginSyn(String username, String password) {
        Map<String, String> params = newParams();
        params.put("username", username);
        params.put("password", password);
        return post(PATH_USER_LOGIN, params);
    }

    @Override
    public String userRegSyn(String username, String password) {
        Map<String, String> params = newParams();
        params.put("username", username);
        params.put("password", password);
        return post(PATH_USER_REG, params);
    }

    @Override
    public String userAuthSyn(String authToken) {
        // authToken is the token kept in a stored LoginedInfo, so an account from the history list
        // can log in without its password.
        Map<String, String> params = newParams();
        params.put("auth_token", authToken);
        return post(PATH_USER_AUTH, params);
    }

    @Override
    public String smsVerifySyn(String type, String mobile) {
        // type carries the purpose name, as SmsType.getName() gives it; the code the phone
        // receives is then sent as verify_code by the call for that purpose.
        Map<String, String> params = newParams();
        params.put("type", type);
        params.put("mobile", mobile);
        return post(PATH_SMS_VERIFY, params);
    }

    @Override
    public String smsLoginSyn(String mobile, String verifyCode) {
        Map<String, String> params = newParams();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        return post(PATH_SMS_LOGIN, params);
    }

    @Override
    public String forgetTicketSyn(String mobile, String verifyCode) {
        // First step of password recovery. The reply (ForgetTicketInfo) gives the ticket and the
        // usernames bound to this phone, which forgetResetSyn needs next.
        Map<String, String> params = newParams();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        return post(PATH_FORGET_TICKET, params);
    }

    @Override
    public String forgetResetSyn(String username, String password, String ticket) {
        Map<String, String> params = newParams();
        params.put("username", username);
        params.put("password", password);
        params.put("ticket", ticket);
        return post(PATH_FORGET_RESET, params);
    }

    @Override
    public String modifyPasswordSyn(String accessToken, String oldPassword, String newPassword) {
        // Unlike the recovery path, this needs the logged-in access_token together with the old
        // password.
        Map<String, String> params = newParams();
        params.put("access_token", accessToken);
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        return post(PATH_MODIFY_PASSWORD, params);
    }

    @Override
    public String questionListSyn() {
        // The reply (QuestionListInfo) lists the questions safeQuestionSyn can set.
        return post(PATH_QUESTION_LIST, newParams());
    }

    @Override
    public String safeQuestionSyn(String accessToken, String question, String answer) {
        Map<String, String> params = newParams();
        params.put("access_token", accessToken);
        params.put("question", question);
        params.put("answer", answer);
        return post(PATH_SAFE_QUESTION, params);
    }

    @Override
    public String boundMobileSyn(String accessToken, String mobile, String verifyCode) {
        Map<String, String> params = newParams();
        params.put("access_token", accessToken);
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        return post(PATH_BOUND_MOBILE, params);
    }

    @Override
    public String customerInfoSyn() {
        // Same path and params as customerInfo, but the reply text comes back here instead of
        // reaching a callback.
        return post(PATH_CUSTOMER_INFO, newParams());
    }

    @Override
    public void customerInfo(PayNetCallBack callBack) {
        // The result reaches callBack rather than being returned.
        enqueue(PATH_CUSTOMER_INFO, newParams(), callBack);
    }

    @Override
    public String userCenterSyn(String accessToken) {
        Map<String, String> params = newParams();
        params.put("access_token", accessToken);
        return post(PATH_USER_CENTER, params);
    }

    @Override
    public String modifyNickNameSyn(String accessToken, String oldNickName, String newNickName) {
        Map<String, String> params = newParams();
        params.put("access_token", accessToken);
        params.put("old_nick_name", oldNickName);
        params.put("new_nick_name", newNickName);
        return post(PATH_MODIFY_NICK, params);
    }

    @Override
    public String uploadAvatarSyn(String authToken, String imagePath) {
        // The upload is authorized by auth_token, not access_token.
        Map<String, String> params = newParams();
        params.put("auth_token", authToken);
        // Multipart text parts are not form-decoded by the server, so the values stay raw here.
        Map<String, String> signed = RobustUtils.addSignatrue(RobustUtils.sortMap(params));
        // A null imagePath is not rejected here; a null File goes on to uploadFile.
        File image = imagePath == null ? null : new File(imagePath);
        // uploadFile takes a full address, so url() builds it from the path; the image goes as the
        // part named AVATAR_FIELD next to the signed text parts.
        return mNetCoreCenter.uploadFile(url(PATH_UPLOAD_AVATAR), signed, AVATAR_FIELD, image);
    }

    @Override
    public String realNameAuthenticationSyn(String uid, String name, String certNo, String certType, String pan, String panType) {
        Map<String, String> params = newParams();
        params.put("uid", uid);
        params.put("name", name);
        params.put("cert_no", certNo);
        params.put("cert_type", certType);
        params.put("pan", pan);
        params.put("pan_type", panType);
        return post(PATH_REAL_NAME, params);
    }

    @Override
    public String pollRealQuerySyn(String uid) {
        Map<String, String> params = newParams();
        params.put("uid", uid);
        return post(PATH_POLL_REAL, params);
    }

    @Override
    public String realNonageSyn(String uid, String certNo, String name) {
        // Sends only uid, cert_no and name, a subset of the real-name fields.
        Map<String, String> params = newParams();
        params.put("uid", uid);
        params.put("cert_no", certNo);
        params.put("name", name);
        return post(PATH_REAL_NONAGE, params);
    }
}
