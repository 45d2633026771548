/*
 * Model for the main pay screen. Each request method makes one call on the pay net layer inherited
 * from PayDataSource and wraps the reply in a ResponseBase whose isEffective applies its own
 * acceptance rule. The presenter calls these methods on the io scheduler and reads the current
 * user and pay order through the getters here.
 */
package com.zalvenex.sdk.paypart.mvp.model;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.data.info.BursePayInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.paypart.data.PayInfo;
import com.zalvenex.sdk.paypart.data.info.BalanceInfo;
import com.zalvenex.sdk.paypart.data.info.BalancePayInfo;

public class MainPayDataImpl extends PayDataSource {
    private PayInfo mPayInfo;
    private UserInfo currentInfo;

    public UserInfo getCurrentUserInfo(){
        // Read from the app-state singleton on every call rather than cached, so the result always
        // reflects the user who is logged in now.
        return RobustAppState.getInstance().getRoubstModel().getLoginModel().getCurrentUser();
    }

    public PayInfo getPayInfo(){
        return getPayModel().getCurrentPayInfo();
    }


    public ResponseBase<BalanceInfo> balanceInfo(String user_id) {
        String response = getPayNet().balanceInfoSyn(user_id);
        ResponseBase<BalanceInfo> balanceRsp = new ResponseBase<BalanceInfo>(response, BalanceInfo.class) {
            @Override
            public boolean isEffective() {
                // Requires a successful parse and code 200; the transport flag is not consulted.
                return isParseSuccessFull() ? verifyDefaultCode() : false;
            }
        };
        return balanceRsp;
    }

    public ResponseBase<BalancePayInfo> balancePay(String user_id, String access_token, String out_trade_no, String subject, String amount, String extra) {
        String response = getPayNet().balancePaySyn(user_id, access_token, out_trade_no, subject, amount, extra);
        ResponseBase<BalancePayInfo> balanceRsp = new ResponseBase<BalancePayInfo>(response, BalancePayInfo.class) {
            @Override
            public boolean isEffective() {
                // Only the code is checked here; the parse and transport flags are ignored.
                return verifyDefaultCode();
            }
        };
        return balanceRsp;
    }


    public ResponseBase<BursePayInfo> startBurseSyn(String user_id, String amount, String out_trade_no, String subject, String extra, String type) {
        String response = getPayNet().bursePaySyn(user_id, amount, out_trade_no, subject, extra, type);
        ResponseBase<BursePayInfo> responseBase = new ResponseBase<BursePayInfo>(response, BursePayInfo.class) {
            @Override
            public boolean isEffective() {
                // Parse and transport must both succeed, but any server code is accepted, the
                // reverse of the rules above.
                return isParseSuccessFull() && isSuccessFull();
            }
        };
        return responseBase;
    }






}
