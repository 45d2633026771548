/*
 * Fetches user-center, transaction-history and wallet-payment data for the user-center home
 * screen. Each method calls a synchronous network method and wraps the string in an anonymous
 * ResponseBase whose isEffective decides what counts as success. The rules differ: the user-center
 * call also requires verifyDefaultCode, while the two payment calls accept any reply that parsed
 * and reported success. dealList hands the whole request to InternalPayInvokeApi, which returns an
 * already wrapped response.
 */
package com.zalvenex.sdk.loginpart.mvp.model;

import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.data.info.BursePayInfo;
import com.zalvenex.sdk.loginpart.data.info.UserCenterInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.paypart.data.info.DealListInfo;
import com.zalvenex.sdk.paypart.data.info.StateSwitchInfo;
import com.zalvenex.sdk.paypart.internalinvoke.InternalPayInvokeApi;

public class UserCenterHomeDataImpl extends DataSource {

    /**
     * 获取用户中心信息数据
     *
     * @param accessToken
     * @return
     */
    public ResponseBase<UserCenterInfo> userCenter(String accessToken) {
        String response = getLoginNet().userCenterSyn(accessToken);
        ResponseBase<UserCenterInfo> userCenterInfoRsp = new ResponseBase<UserCenterInfo>(response, UserCenterInfo.class) {
            @Override
            public boolean isEffective() {
                // The ternary is the same as chaining all three with &&: verifyDefaultCode runs
                // only when the request succeeded and the body parsed, and anything else yields
                // false.
                return isSuccessFull() && isParseSuccessFull() ? verifyDefaultCode() : false;

            }
        };
        return userCenterInfoRsp;
    }


    /**
     * 获取交易历史记录列表数据
     */
    public ResponseBase<DealListInfo> dealList(String user_id, String page_no, String row) {
        // A new InternalPayInvokeApi is built on every call, and its response is returned
        // unchanged.
        InternalPayInvokeApi internalApi = new InternalPayInvokeApi();
        ResponseBase<DealListInfo> rspDeal = internalApi.requestTransationListSyn(user_id, page_no, row);
        return rspDeal;
    }

    public ResponseBase<BursePayInfo> startBurseSyn(String user_id, String amount, String out_trade_no, String subject, String extra, String type) {
        String response = getPayNet().bursePaySyn(user_id, amount, out_trade_no, subject, extra, type);
        ResponseBase<BursePayInfo> responseBase = new ResponseBase<BursePayInfo>(response, BursePayInfo.class) {
            @Override
            public boolean isEffective() {
                // Unlike userCenter, verifyDefaultCode is not consulted, so a parsed, successful
                // reply counts as effective whatever its code.
                return isParseSuccessFull() && isSuccessFull();
            }
        };
        return responseBase;
    }

    /**
     * 请求充值账号状态
     */
    public ResponseBase<StateSwitchInfo> stateSwitch(String user_id) {
        String response = getPayNet().stateSwitch(user_id);
        ResponseBase<StateSwitchInfo> rspBase = new ResponseBase<StateSwitchInfo>(response, StateSwitchInfo.class) {
            @Override
            public boolean isEffective() {
                return isParseSuccessFull() && isSuccessFull();
            }
        };
        return rspBase;
    }

    /**
     * Looked up from the RobustAppState singleton on each call instead of being cached in a field.
     */
    private NetDataManager.PayPartNet getPayNet() {
        return RobustAppState.getInstance().getNetDataManager().getPayNet();
    }
}
