/*
 * Holds the two network parts of the SDK, the login part (passport server) and the pay part (pay
 * server), and declares the calls each part offers. The *Syn calls block and return the server's
 * reply text ("" when the request failed); the calls taking a PayNetCallBack run in the background
 * and hand the reply to the callback on the main thread.
 */
package com.zalvenex.sdk;

import com.zalvenex.sdk.paypart.PayNetCallBack;

public class NetDataManager {
    private LoginPartNet mLoginNet;
    private PayPartNet mPayNet;

    public NetDataManager(LoginPartNet loginNet, PayPartNet payNet) {
        mLoginNet = loginNet;
        mPayNet = payNet;
    }

    public LoginPartNet getLoginNet() {
        return mLoginNet;
    }

    public PayPartNet getPayNet() {
        return mPayNet;
    }

    /**
     * Calls on the passport server: accounts, tokens, SMS codes, password recovery, security
     * questions, phone binding, profile, customer service and real-name checks.
     */
    public interface LoginPartNet {
        String fastRegSyn();

        String userLoginSyn(String username, String password);

        String userRegSyn(String username, String password);

        String userAuthSyn(String authToken);

        String smsVerifySyn(String type, String mobile);

        String smsLoginSyn(String mobile, String verifyCode);

        String forgetTicketSyn(String mobile, String verifyCode);

        String forgetResetSyn(String username, String password, String ticket);

        String modifyPasswordSyn(String accessToken, String oldPassword, String newPassword);

        String questionListSyn();

        String safeQuestionSyn(String accessToken, String question, String answer);

        String boundMobileSyn(String accessToken, String mobile, String verifyCode);

        String customerInfoSyn();

        void customerInfo(PayNetCallBack callBack);

        String userCenterSyn(String accessToken);

        String modifyNickNameSyn(String accessToken, String oldNickName, String newNickName);

        /**
         * Sends the image file at imagePath as the user's new avatar.
         */
        String uploadAvatarSyn(String authToken, String imagePath);

        String realNameAuthenticationSyn(String uid, String name, String certNo, String certType, String pan, String panType);

        String pollRealQuerySyn(String uid);

        String realNonageSyn(String uid, String certNo, String name);
    }

    /**
     * Calls on the pay server: wallet balance, balance pay, wallet orders, deals, payment methods
     * and the real-name switches.
     */
    public interface PayPartNet {
        String balanceInfoSyn(String userId);

        String balancePaySyn(String userId, String accessToken, String outTradeNo, String subject, String amount, String extra);

        String bursePaySyn(String userId, String amount, String outTradeNo, String subject, String extra, String type);

        String stateSwitch(String userId);

        String dealListSyn(String userId, String pageNo, String row);

        void paymentList(PayNetCallBack callBack);

        void wapPay(String paymentId, String userType, String userId, String amount, String outTradeNo,
                    String billingCode, String subject, String extra, PayNetCallBack callBack);

        void rechargeSkip(String userType, String userId, String paymentId, PayNetCallBack callBack);
    }
}
