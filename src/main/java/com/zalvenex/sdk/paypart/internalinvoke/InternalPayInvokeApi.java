/*
 * Makes a blocking transaction-list request with user, page and row count through the pay net
 * layer, and wraps the reply as a ResponseBase of DealListInfo.
 */
package com.zalvenex.sdk.paypart.internalinvoke;

import com.zalvenex.sdk.NetDataManager;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.paypart.data.info.DealListInfo;

/**
 * 内部实现的支付相关的部分
 *
 */


public class InternalPayInvokeApi {


    private NetDataManager.PayPartNet mPayNet = RobustAppState.getInstance().getNetDataManager().getPayNet();


    /**
     * 和服务器的交互同步接口 交易流水列表
     *
     * @param user_id 用户ID
     * @param page_no 当前页
     * @param row     每页交易条目数
     * @return 返回交易流水列表 Model
     */
    public ResponseBase<DealListInfo> requestTransationListSyn(String user_id, String page_no, String row) {
        String response = mPayNet.dealListSyn(user_id, page_no, row);
        ResponseBase<DealListInfo> rspDeal = new ResponseBase<DealListInfo>(response, DealListInfo.class) {
            @Override
            public boolean isEffective() {
                // The reply is usable only when parsing and transport both succeeded and the code
                // is the default; the ternary equals a chain of three ands.
                return isParseSuccessFull() && isSuccessFull() ? verifyDefaultCode() : false;
            }
        };
        return rspDeal;
    }

    public interface InternalPayCallBack {
        <T> void onCallback(T data);
    }


}
