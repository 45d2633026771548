/*
 * Data source for age verification. It sends uid, ID number and name through the login network
 * layer and wraps the response text in a ResponseBase parsed as RealNonageInfo.
 */
package com.zalvenex.sdk.common.ui.ageverify.mvp;

import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.DataSource;

public class AgeVerifyDataImpl extends DataSource {

    public ResponseBase<RealNonageInfo> realNonage(String uid, String certNo, String name) {
        String respose = getLoginNet().realNonageSyn(uid,certNo,name);
        ResponseBase<RealNonageInfo> responseBase = new ResponseBase<RealNonageInfo>(respose, RealNonageInfo.class) {
            @Override
            public boolean isEffective() {
                // A response counts as effective only when it parsed and carries the default
                // success code.
                return isParseSuccessFull() && verifyDefaultCode();
            }
        };
        return responseBase;
    }
}
