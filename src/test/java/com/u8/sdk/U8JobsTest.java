/*
 * Drives the packaged app under Robolectric the way a host engine would, and checks U8SDK's login,
 * pay and HTTP helpers against the server from Jobs.server(). startApp starts the manifest's
 * launcher activity, lets the splash hand over to U8UnityContext, then installs one listener that
 * only records results, the login token and paid order ids into fields the tests read. Login and
 * pay tests perform the person's taps through Jobs and poll those fields with Jobs.waitUntil,
 * because the answers arrive asynchronously. The HTTP tests sign queries themselves and call
 * U8HttpUtils directly, with no app started.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.chrone.chpaysdk.ChPay;
import com.rentadex.TPSIN.Jobs;
import com.sdkvendor.standin.StandInServer;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.U8Verify;
import com.u8.sdk.verify.UToken;
import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserAuthActivity;
import com.zalvenex.sdk.paypart.ui.activity.MainPayActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 25 to 29: the game's start, the U8 user plug-in, pay through U8SDK and the HTTP helpers. */
@RunWith(RobolectricTestRunner.class)
public class U8JobsTest {
    /**
     * The auth endpoint from the app's U8 config: job25 checks getAuthURL against it, and the HTTP
     * tests send to it directly.
     */
    private static final String AUTH_URL = "http://u8auth.sdkvendor.example/service";
    /**
     * Holds one "code:msg" entry per onResult, in arrival order, so tests read it by index or take
     * the last entry.
     */
    private final List<String> results = new ArrayList<>();
    private final List<String> paidOrders = new ArrayList<>();
    /**
     * Stays null until onLoginResult runs, so smsLogin can poll it to know that verification has
     * finished.
     */
    private UToken token;
    /**
     * Jobs.server() is called while the test instance is built, so the server is up before any
     * test body runs.
     */
    private final StandInServer server = Jobs.server();

    /**
     * Only records what it receives; every assertion runs on the test thread after an idle or a
     * wait.
     */
    private final IU8SDKListener listener = new IU8SDKListener() {
        @Override
        public void onResult(int code, String msg) {
            results.add(code + ":" + msg);
        }

        @Override
        public void onLoginResult(UToken t) {
            token = t;
        }

        @Override
        public void onPayResult(String orderId) {
            paidOrders.add(orderId);
        }
    };

    /** Launches the app as Android does: the manifest's launcher, its splash, then the game's activity. */
    private U8UnityContext startApp() {
        Jobs.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        YiJieSplashActivity splash = Jobs.open(YiJieSplashActivity.class, launch);
        // Advancing the main looper's clock by one second lets the splash's posted work run;
        // without it the splash is not finishing and Jobs.next finds no game activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        U8UnityContext game = Jobs.next(U8UnityContext.class);
        // The listener is set once the game activity exists; the idle after it runs work the start
        // queued, so that work is done before startApp returns.
        U8SDK.getInstance().setSDKListener(listener);
        Jobs.idle();
        return game;
    }

    /** The person's part on the SDK's SMS tab: phone, code from the SMS gateway, login. */
    private void smsLogin(String phone) {
        // The SDK started the login activity itself, so Jobs.next picks it up; the token arrives
        // only after the auth server has answered, hence the wait on token.
        Jobs.smsLogin(Jobs.next(MainLoginActivity.class), phone);
        Jobs.waitUntil("verified login", () -> token != null);
    }

    @Test
    public void job25_launcherSplashOpensGameWhichInitsU8AndSdk() {
        U8UnityContext game = startApp();
        assertSame(game, U8SDK.getInstance().getContext());
        // "10001" is the APP_ID from the SDK params, the same appID the signed queries in job29
        // carry.
        assertEquals("10001", U8SDK.getInstance().getSDKParams().getString("APP_ID"));
        assertEquals(AUTH_URL, U8SDK.getInstance().getAuthURL());
        assertTrue("YinRenUser loaded", U8User.getInstance().isSupport("login"));
        assertEquals(Jobs.CKEY, RobustAppState.getInstance().getCkey());
        // The customer info comes over the network after init returns, so it is polled for rather
        // than read at once.
        Jobs.waitUntil("customer info", () -> !android.text.TextUtils.isEmpty(
                RobustAppState.getInstance().getConfig().getCustomInfo().getCustomer_service()));
    }

    @Test
    public void job26_loginIsVerifiedByAuthServerAndReachesListener() {
        startApp();
        String phone = Jobs.newPhone();
        U8User.getInstance().login();
        smsLogin(phone);
        String uid = Jobs.currentUser().getUid();
        assertTrue(token.getStateDescription(), token.isSuc());
        // The uid is the SDK's user id as text, and getUserID is its number; for a phone
        // 13800000000 the expected username is "m13800000000".
        assertEquals(uid, token.getSdkUserID());
        assertEquals(Integer.parseInt(uid), token.getUserID());
        assertEquals("m" + phone, token.getSdkUsername());
        assertEquals("101", token.getChannelId());
        assertTrue(token.getToken().startsWith("u8"));

        // switchLogin and showAccountCenter run the SDK login again: the stored account's screen.
        U8User.getInstance().switchLogin();
        Jobs.next(UserAuthActivity.class);
        U8User.getInstance().showAccountCenter();
        Jobs.next(UserAuthActivity.class);

        // The login service reports a failure: the game hears of it instead of an empty login.
        RobustAppState.getInstance().getRoubstModel().getLoginModel().loginCompelete(LoginCallback.FAIL, new JSONObject());
        Jobs.idle();
        assertEquals("5:login failed", results.get(results.size() - 1));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login reports code 0 and starts no activity, which the null
        // next-started activity confirms.
        shadowOf(cm).setActiveNetworkInfo(null);
        U8User.getInstance().login();
        Jobs.idle();
        assertEquals("0:The network now is unavailable", results.get(results.size() - 1));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The price is in fen, so 500 is 5.00. The button is pressed only once it is enabled, which
     * happens after the balance has loaded.
     */
    private void pay(String orderId, int fen) {
        PayParams order = new PayParams();
        order.setOrderID(orderId);
        order.setPriceIntFen(fen);
        order.setProductName("gems");
        YinRenSDK.getInstance().Pay(order);
        MainPayActivity screen = Jobs.next(MainPayActivity.class);
        Button payButton = screen.findViewById(IdentifierUtil.getId("robust_button_pay"));
        Jobs.waitUntil("balance shown", payButton::isEnabled);
        payButton.performClick();
    }

    @Test
    public void job27_payResultsReachListenerAndPaidOrderIsDelivered() {
        startApp();
        U8User.getInstance().login();
        smsLogin(Jobs.newPhone());
        String uid = Jobs.currentUser().getUid();
        // The balance is read before paying, so the deduction can be checked: a balance B must
        // become B - 500.
        int balance = server.balanceOf(uid);

        // A nanoTime suffix keeps each order id distinct on the server, which keeps its orders
        // across tests.
        String paid = "g" + System.nanoTime();
        pay(paid, 500);
        Jobs.waitUntil("pay result", () -> !paidOrders.isEmpty());
        assertEquals(paid, paidOrders.get(0));
        assertTrue(server.isOrderDelivered(paid));
        assertEquals(balance - 500, server.balanceOf(uid));

        // A price of the balance plus 100 is more than the wallet holds. The pay fails with code
        // 11 and no onPayResult, and it is results.get(0) because the successful pay added nothing
        // to results.
        pay("g" + System.nanoTime(), balance + 100);
        Jobs.waitUntil("wallet unpaid", () -> !results.isEmpty());
        assertEquals("11:pay failed.", results.get(0));

        // The static responder makes the wallet answer "1", which reaches the game as code 100. It
        // is reset in finally so later tests do not inherit it.
        ChPay.responder = (no, fen) -> "1";
        try {
            pay("g" + System.nanoTime(), balance + 100);
            Jobs.waitUntil("wallet answer 1", () -> results.size() > 1);
            assertEquals("100:pay failed.", results.get(1));
        } finally {
            ChPay.responder = null;
        }
        // Only the first, affordable order ever reached onPayResult.
        assertEquals(1, paidOrders.size());
    }

    @Test
    public void job28_logoutAndSupportQuery() {
        startApp();
        U8User.getInstance().logout();
        Jobs.idle();
        // Logout reports code 8 with an empty message, and it is the first result recorded since
        // startApp.
        assertEquals("8:", results.get(0));
        for (String name : new String[]{"login", "switchLogin", "logout", "showAccountCenter"}) {
            assertTrue(name, U8User.getInstance().isSupport(name));
        }
        assertFalse(U8User.getInstance().isSupport("exit"));
        assertFalse(U8User.getInstance().isSupport("submitExtraData"));
    }

    private static String signed(String query) {
        // The sign is the md5 of the query text followed by the key decoded from
        // U8Verify.SignCodeData, added as the last parameter. Any change to the query before it
        // therefore no longer matches.
        String key = new String(Base64.getDecoder().decode(U8Verify.SignCodeData), StandardCharsets.UTF_8);
        return query + "&sign=" + EncryptUtils.md5(query + key);
    }

    private static String stateOf(String reply) throws Exception {
        assertNotNull("no reply", reply);
        // Every auth reply is JSON, and its StateCode string is what each test compares.
        return new JSONObject(reply).getString("StateCode");
    }

    @Test
    public void job29_httpGetAndPostWithListMapAndString() throws Exception {
        // GET: a signed order update for an order nobody paid is read and refused as unpaid ("4").
        String query = signed("Handler=UpdateOrder&appID=10001&RetailID=101&Id=n" + System.nanoTime()
                + "&channelOrderID=c1");
        // The same signed query is also parsed into a list and an insertion-ordered map, so each
        // httpGet overload sends the same parameters with sign last.
        List<NameValuePair> list = URLEncodedUtils.parse(query, StandardCharsets.UTF_8);
        Map<String, String> map = new LinkedHashMap<>();
        for (NameValuePair pair : list) {
            map.put(pair.getName(), pair.getValue());
        }
        // State "4" from all three forms shows the sign was accepted and the order found unpaid.
        assertEquals("4", stateOf(U8HttpUtils.httpGet(AUTH_URL, query)));
        assertEquals("4", stateOf(U8HttpUtils.httpGet(AUTH_URL, list)));
        assertEquals("4", stateOf(U8HttpUtils.httpGet(AUTH_URL, map)));

        // POST: the analytics host takes a form body and keeps its events.
        String url = SdkData.SERVER_ANALYTICS_URL + "com.rentadex.TPSIN/101";
        // Unique scene names let posted find this test's event among every event the server has
        // kept.
        String listScene = "u8_list_" + System.nanoTime();
        String mapScene = "u8_map_" + System.nanoTime();
        // The cast makes singletonList a List<NameValuePair>, so the list overload of httpPost is
        // chosen.
        posted(U8HttpUtils.httpPost(url, Collections.singletonList(
                (NameValuePair) new BasicNameValuePair("data", events(listScene)))), listScene);
        posted(U8HttpUtils.httpPost(url, Collections.singletonMap("data", events(mapScene))), mapScene);
    }

    private static String events(String scene) {
        // The data field is Base64 of {"data":[{"scene":...}]}, one event per post, which is why
        // posted expects received to be 1.
        return Base64.getEncoder().encodeToString(("{\"data\":[{\"scene\":\"" + scene + "\"}]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void posted(String reply, String scene) throws Exception {
        assertNotNull("no reply", reply);
        JSONObject json = new JSONObject(reply);
        assertEquals(200, json.getInt("code"));
        assertEquals(1, json.getJSONObject("data").getInt("received"));
        // Besides the reply, the server's own event list must contain the scene, so the event was
        // stored and not only acknowledged.
        assertTrue(server.analyticsEvents().stream().anyMatch(e -> e.contains(scene)));
    }

    @Test
    public void authSignRule_tamperedSignOrForeignTokenIsRefused() throws Exception {
        String good = signed("Handler=UpdateOrder&appID=10001&RetailID=101&Id=s" + System.nanoTime()
                + "&channelOrderID=c1");
        // job29 shows the same request with its own sign accepted (state 4, order not paid).
        String otherSign = good.substring(0, good.length() - 1) + (good.endsWith("0") ? "1" : "0");
        // otherSign swaps the sign's last character between "0" and "1", so it always differs from
        // the real sign; a wrong sign must not give state "0".
        assertNotEquals("0", stateOf(U8HttpUtils.httpGet(AUTH_URL, otherSign)));
        // Changing RetailID without signing again, or dropping the sign altogether, both give
        // state "1".
        String otherParams = good.replace("&RetailID=101&", "&RetailID=102&");
        assertEquals("1", stateOf(U8HttpUtils.httpGet(AUTH_URL, otherParams)));
        assertEquals("1", stateOf(U8HttpUtils.httpGet(AUTH_URL, good.substring(0, good.indexOf("&sign=")))));

        startApp();
        // A token the passport never issued is verified through U8Verify.auth; the auth server
        // answers state "2" and the token is not a success.
        UToken forged = U8Verify.auth("{\"uid\":\"1\",\"token\":\"not-from-passport\"}", null);
        assertFalse(forged.isSuc());
        assertEquals("2", forged.getStateCode());
    }
}
