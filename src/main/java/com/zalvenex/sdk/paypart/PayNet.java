/*
 * The pay part's network calls against the pay server (SdkData.SERVER_PAY_URL plus one path per
 * call), signed and sent as SignedNet does. The *Syn calls and stateSwitch block and return the
 * reply text, "" on failure; the calls taking a PayNetCallBack post in the background. The
 * payment list sends the uid of the logged-in user, if any, so the server can report that user's
 * real-name state with the list.
 */
package com.zalvenex.sdk.paypart;

import com.zalvenex.sdk.NetCoreCenter;
import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustModel;
import com.zalvenex.sdk.SignedNet;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.loginpart.data.UserInfo;

import java.util.Map;

/**
 * Same pattern as LoginNet: newParams() plus named fields, then post for the blocking calls and
 * enqueue for those taking a PayNetCallBack.
 */
public class PayNet extends SignedNet implements NetDataManager.PayPartNet {
    public static final String PATH_BALANCE_INFO = "wallet/balance";
    public static final String PATH_BALANCE_PAY = "wallet/balance_pay";
    public static final String PATH_BURSE_PAY = "wallet/burse_pay";
    public static final String PATH_STATE_SWITCH = "state/switch";
    public static final String PATH_DEAL_LIST = "deal/list";
    public static final String PATH_PAYMENT_LIST = "payment/list";
    public static final String PATH_WAP_PAY = "payment/wap";
    public static final String PATH_RECHARGE_SKIP = "payment/recharge_skip";

    /**
     * All paths below resolve against SdkData.SERVER_PAY_URL.
     */
    public PayNet(NetCoreCenter netCoreCenter) {
        super(netCoreCenter, SdkData.SERVER_PAY_URL);
    }

    @Override
    public String balanceInfoSyn(String userId) {
        Map<String, String> params = newParams();
        params.put("user_id", userId);
        return post(PATH_BALANCE_INFO, params);
    }

    @Override
    public String balancePaySyn(String userId, String accessToken, String outTradeNo, String subject, String amount, String extra) {
        Map<String, String> params = newParams();
        params.put("user_id", userId);
        params.put("access_token", accessToken);
        params.put("out_trade_no", outTradeNo);
        params.put("subject", subject);
        params.put("amount", amount);
        params.put("extra", extra);
        return post(PATH_BALANCE_PAY, params);
    }

    @Override
    public String bursePaySyn(String userId, String amount, String outTradeNo, String subject, String extra, String type) {
        Map<String, String> params = newParams();
        params.put("user_id", userId);
        params.put("amount", amount);
        params.put("out_trade_no", outTradeNo);
        params.put("subject", subject);
        params.put("extra", extra);
        params.put("type", type);
        return post(PATH_BURSE_PAY, params);
    }

    @Override
    public String stateSwitch(String userId) {
        // Sends only user_id, like balanceInfoSyn.
        Map<String, String> params = newParams();
        params.put("user_id", userId);
        return post(PATH_STATE_SWITCH, params);
    }

    @Override
    public String dealListSyn(String userId, String pageNo, String row) {
        Map<String, String> params = newParams();
        params.put("user_id", userId);
        params.put("page_no", pageNo);
        params.put("row", row);
        return post(PATH_DEAL_LIST, params);
    }

    @Override
    public void paymentList(PayNetCallBack callBack) {
        Map<String, String> params = newParams();
        // currentUid() never returns null, so user_id is always sent, as "" when nobody is logged
        // in.
        params.put("user_id", currentUid());
        enqueue(PATH_PAYMENT_LIST, params, callBack);
    }

    @Override
    public void wapPay(String paymentId, String userType, String userId, String amount, String outTradeNo,
                       String billingCode, String subject, String extra, PayNetCallBack callBack) {
        // Carries user_type with user_id and payment_id, along with the order fields that
        // balancePaySyn also sends, plus billing_code.
        Map<String, String> params = newParams();
        params.put("payment_id", paymentId);
        params.put("user_type", userType);
        params.put("user_id", userId);
        params.put("amount", amount);
        params.put("out_trade_no", outTradeNo);
        params.put("billing_code", billingCode);
        params.put("subject", subject);
        params.put("extra", extra);
        enqueue(PATH_WAP_PAY, params, callBack);
    }

    @Override
    public void rechargeSkip(String userType, String userId, String paymentId, PayNetCallBack callBack) {
        // The same user_type, user_id and payment_id as wapPay, without amount or order fields.
        Map<String, String> params = newParams();
        params.put("user_type", userType);
        params.put("user_id", userId);
        params.put("payment_id", paymentId);
        enqueue(PATH_RECHARGE_SKIP, params, callBack);
    }

    /**
     * The logged-in user's uid, or "" when nobody is logged in.
     */
    private String currentUid() {
        // The checks on this line and the next turn a null model, a null current user and a user
        // without uid into the same empty string, so paymentList never puts null.
        RobustModel model = RobustAppState.getInstance().getRoubstModel();
        UserInfo user = model == null ? null : model.getLoginModel().getCurrentUser();
        return user == null || user.getUid() == null ? "" : user.getUid();
    }
}
