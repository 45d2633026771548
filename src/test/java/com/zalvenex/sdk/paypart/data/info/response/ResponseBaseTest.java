/*
 * Checks how DefaultResponse turns a raw reply string and a bean class into its flags, code,
 * message and data bean, run under Robolectric. Each test builds replies directly from strings, so
 * no network is involved. The cases separate a failed exchange, a body that is not JSON, data that
 * doesn't fit the bean, and a well-formed reply whose code is or isn't 200.
 */
package com.zalvenex.sdk.paypart.data.info.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvenex.sdk.loginpart.data.info.response.DefaultResponse;
import com.zalvenex.sdk.paypart.data.info.BalanceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every reply goes through (DefaultResponse is the project's plain ResponseBase). */
@RunWith(RobolectricTestRunner.class)
public class ResponseBaseTest {

    @Test
    public void emptyOrMalformedReplyIsNotEffective() {
        // An empty reply counts as a failed exchange: code -1, no bean, and the message carries a
        // "-1:" prefix.
        DefaultResponse empty = new DefaultResponse("", BalanceInfo.class);
        assertFalse(empty.isSuccessFull());
        assertEquals(-1, empty.getCode());
        assertFalse(empty.isEffective());
        assertNull(empty.getDataBean());
        assertEquals("-1:与服务器通信失败,请检查网络", empty.getMsg());

        // A body that is not JSON was still received, so isSuccessFull holds while the first-level
        // parse fails.
        DefaultResponse html = new DefaultResponse("<html>502 Bad Gateway</html>", BalanceInfo.class);
        assertTrue(html.isSuccessFull());
        assertFalse(html.isParseSuccessFull());
        assertFalse(html.isEffective());
        assertEquals("-1:一级数据解析错误", html.getMsg());
    }

    @Test
    public void dataThatDoesNotFitTheBeanIsAParseFailure() {
        // The envelope is valid JSON, but "lots" cannot fill the numeric balance, so the whole
        // reply is a parse failure whose message has no code prefix.
        DefaultResponse odd = new DefaultResponse("{\"code\":200,\"msg\":\"\",\"data\":{\"balance\":\"lots\"}}",
                BalanceInfo.class);
        assertTrue(odd.isSuccessFull());
        assertFalse(odd.isParseSuccessFull());
        assertFalse(odd.isEffective());
        assertEquals("服务器数据格式返回有误", odd.getMsg());
    }

    @Test
    public void messageCarriesTheCodeUnlessItIs200() {
        DefaultResponse ok = new DefaultResponse(
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"balance\":600,\"real_switch\":true}}", BalanceInfo.class);
        assertTrue(ok.isEffective());
        assertEquals(600, ((BalanceInfo) ok.getDataBean()).getBalance());
        assertEquals("ok", ok.getMsg());

        // Code 20001 parses but isn't effective, and its message becomes "20001:" plus the server
        // text, while code 200 left "ok" bare.
        DefaultResponse refused = new DefaultResponse("{\"code\":20001,\"msg\":\"密码错误\",\"data\":{}}",
                BalanceInfo.class);
        assertTrue(refused.isParseSuccessFull());
        assertFalse(refused.isEffective());
        assertEquals(20001, refused.getCode());
        assertEquals("20001:密码错误", refused.getMsg());
    }
}
