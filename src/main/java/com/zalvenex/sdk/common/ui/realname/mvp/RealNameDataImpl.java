/*
 * Turns the raw reply strings from two login-network calls into typed ResponseBase objects, one
 * for submitting real-name details and one for querying the verification status. Both results
 * count as effective only when the request succeeded and parsing succeeded; verifyDefaultCode is
 * checked only after both of those pass, because the conditional operator short-circuits to false
 * first.
 */
package com.zalvenex.sdk.common.ui.realname.mvp;

import com.zalvenex.sdk.common.ui.realname.PollRealInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.DataSource;

public class RealNameDataImpl extends DataSource {
    public ResponseBase<RealNameInfo> realNameAuthentication(String uid, String name,String certNo,String certType,String pan,String panType){
        // The network layer returns the reply string directly; the presenter calls this on an io
        // scheduler thread.
        String response = getLoginNet().realNameAuthenticationSyn(uid,name,certNo,certType,pan,panType);
        ResponseBase<RealNameInfo> realNameRsp = new ResponseBase<RealNameInfo>(response,RealNameInfo.class){
            @Override
            public boolean isEffective() {
                return isSuccessFull()&&isParseSuccessFull()?verifyDefaultCode():false;
            }
        };
        return realNameRsp;
    }
    public ResponseBase<PollRealInfo> pollRealQuery(String uid){
        // Queried repeatedly by the presenter's timer until a terminal reply arrives.
        String response = getLoginNet().pollRealQuerySyn(uid);
        ResponseBase<PollRealInfo> pollRealRsp = new ResponseBase<PollRealInfo>(response,PollRealInfo.class){
            @Override
            public boolean isEffective() {
                return isSuccessFull()&&isParseSuccessFull()?verifyDefaultCode():false;
            }
        };
        return pollRealRsp;
    }
}
