/*
 * Parses a response into any given bean class, and counts it as effective only when ResponseBase's
 * success and parse checks pass and verifyDefaultCode agrees.
 */
package com.zalvenex.sdk.loginpart.data.info.response;

import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;

/**
 * Description : 通用的请求返回解析，只校验默认返回码
 */

public class DefaultResponse extends ResponseBase {
    public DefaultResponse(String response, Class cls) {
        super(response, cls);
    }

    @Override
    public boolean isEffective() {
        if (isSuccessFull() && isParseSuccessFull())
            return verifyDefaultCode();
        return false;
    }
}
