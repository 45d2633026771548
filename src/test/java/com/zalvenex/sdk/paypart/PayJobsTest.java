/*
 * Logs in by SMS before each test, then drives the pay side: recharging the wallet from the user
 * center, paying an order from the balance or through recharge-and-pay, and the two payment method
 * lists. logIn keeps the uid and access token from the login callback, and startPay copies them
 * into each order bundle. payCodes collects the codes the pay callback returns for the latest
 * order. The wallet tests set ChPay.responder to record each order and answer null, and
 * resetWallet clears it after every test. serverLogDuring copies System.out so the list test can
 * wait on the server's request lines.
 */
package com.zalvenex.sdk.paypart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chrone.chpaysdk.ChPay;
import com.rentadex.TPSIN.Jobs;
import com.zalvenex.sdk.api.RobustApi;
import com.zalvenex.sdk.common.ui.recharge.SelectSumActivity;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterHomeActivity;
import com.zalvenex.sdk.paypart.ui.activity.MainPayActivity;
import com.zalvenex.sdk.paypart.ui.activity.PayListActivity;
import com.zalvenex.sdk.paypart.ui.activity.RechargeListActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16, 20, 21 and 22: the wallet recharge, paying an order, and the payment method lists. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private ActivityController<Activity> gameController;
    private Activity game;
    private String uid;
    private String accessToken;
    private final List<Integer> payCodes = new ArrayList<Integer>();

    @Before
    public void logIn() throws Exception {
        Jobs.server().setRealSwitch(false);
        gameController = Jobs.startGameController();
        game = gameController.get();
        // A one-element array lets the callback lambda store the login data, since captured locals
        // must be effectively final.
        final JSONObject[] login = new JSONObject[1];
        MainLoginActivity main = Jobs.startLogin(game, (code, data) -> login[0] = data);
        Jobs.smsLogin(main, Jobs.newPhone());
        Jobs.waitUntil("login callback", () -> login[0] != null);
        assertTrue(main.isFinishing());
        gameController.pause().resume();
        uid = login[0].getString("uid");
        accessToken = login[0].getString("access_token");
    }

    @After
    public void resetWallet() {
        ChPay.responder = null;
    }

    /** Job 16: user center, amount, wallet order; the wallet answers unpaid and the failure shows. */
    @Test
    public void rechargeWalletFromUserCenter() {
        game.findViewById(IdentifierUtil.getId("robust_v_user_center_tip")).performClick();
        UserCenterHomeActivity home = Jobs.next(game, UserCenterHomeActivity.class);
        Button recharge = home.findViewById(IdentifierUtil.getId("robust_button_recharge"));
        Jobs.waitUntil("profile", recharge::isEnabled);
        // Drains every screen the home page started for a result before the click, so the next one
        // read comes from the recharge click.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // screens the home page started before the click
        }
        recharge.performClick();
        // The amount screen starts only after a state check, so the test waits for it instead of
        // reading it at once.
        Jobs.waitUntil("state switch", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult select = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SelectSumActivity.class.getName(), select.intent.getComponent().getClassName());
        SelectSumActivity sum = Robolectric.buildActivity(SelectSumActivity.class, select.intent).setup().get();
        ((EditText) sum.findViewById(IdentifierUtil.getId("robust_v_sum_input"))).setText("12.5");
        sum.findViewById(IdentifierUtil.getId("robust_v_sum_confirm")).performClick();
        assertTrue(sum.isFinishing());
        assertEquals(2000, shadowOf(sum).getResultCode());
        Intent result = shadowOf(sum).getResultIntent();
        assertEquals(1250, result.getIntExtra("sum", 0));

        final List<String> walletOrders = new ArrayList<String>();
        // Records each wallet order as number:fen and answers null, which the test expects to be
        // reported as a failed recharge.
        ChPay.responder = (no, fen) -> {
            walletOrders.add(no + ":" + fen);
            return null;
        };
        // Handing the amount result back to the home page starts the wallet order.
        shadowOf(home).receiveResult(select.intent, 2000, result);
        Jobs.waitUntil("wallet answer", () -> !walletOrders.isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("充值失败：wallet payment not completed", ShadowToast.getTextOfLatestToast());
        assertTrue(walletOrders.get(0).endsWith(":1250"));
        // A failed recharge leaves the balance at the 10000 fen the account started with.
        assertEquals(10000, Jobs.server().balanceOf(uid));
    }

    /** Job 20: an order within the balance is paid from it; a larger one offers recharge-and-pay. */
    @Test
    public void payOrderFromBalance() {
        String order = "g20-" + System.nanoTime();
        // 600 fen is within the 10000 fen balance, so the button offers direct payment.
        MainPayActivity pay = startPay(order, 600);
        Button button = pay.findViewById(IdentifierUtil.getId("robust_button_pay"));
        Jobs.waitUntil("balance", button::isEnabled);
        assertEquals("确认支付", button.getText().toString());
        // The 10000 fen balance is shown as 100.00 yuan.
        assertEquals("100.00元", ((TextView) pay.findViewById(IdentifierUtil.getId("robust_remaining_sum_text"))).getText().toString());
        button.performClick();
        Jobs.waitUntil("pay result", () -> !payCodes.isEmpty());
        assertEquals(Integer.valueOf(10000), payCodes.get(0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertTrue(Jobs.server().isOrderPaid(order));
        assertEquals(10000 - 600, Jobs.server().balanceOf(uid));

        // The rest of the balance (9400 fen) is still enough; one fen more turns to recharge-and-pay.
        assertEquals("确认支付", buttonAfterBalance(startPay("g20b-" + System.nanoTime(), 9400)));
        assertEquals("余额不足，充值并支付", buttonAfterBalance(startPay("g20c-" + System.nanoTime(), 9401)));
    }

    /**
     * The pay button becomes enabled once the balance has loaded; only then does its label say
     * which path the order takes.
     */
    private static String buttonAfterBalance(MainPayActivity pay) {
        Button button = pay.findViewById(IdentifierUtil.getId("robust_button_pay"));
        Jobs.waitUntil("balance", button::isEnabled);
        return button.getText().toString();
    }

    /** Job 21: a short balance recharges and pays through the wallet, which answers unpaid. */
    @Test
    public void rechargeAndPayThroughWallet() {
        String order = "g21-" + System.nanoTime();
        final List<Integer> walletAmounts = new ArrayList<Integer>();
        ChPay.responder = (no, fen) -> {
            walletAmounts.add(fen);
            return null;
        };
        // 50000 fen is more than the balance, so the click takes the recharge-and-pay path and the
        // wallet is asked for the full order amount.
        MainPayActivity pay = startPay(order, 50000);
        Button button = pay.findViewById(IdentifierUtil.getId("robust_button_pay"));
        Jobs.waitUntil("balance", button::isEnabled);
        button.performClick();
        Jobs.waitUntil("pay result", () -> !payCodes.isEmpty());
        // 10001 is the failure code passed to the pay callback; neither the order nor the balance
        // changes.
        assertEquals(Integer.valueOf(10001), payCodes.get(0));
        assertEquals(Integer.valueOf(50000), walletAmounts.get(0));
        assertTrue(pay.isFinishing());
        assertFalse(Jobs.server().isOrderPaid(order));
        assertEquals(10000, Jobs.server().balanceOf(uid));
    }

    /**
     * Job 22: nothing in the app starts the two method lists (RobustMain.startRecharge is empty), so
     * they are started by Intent after the login and startPay.
     */
    @Test
    public void paymentAndRechargeMethodLists() {
        String order = "g22-" + System.nanoTime();
        startPay(order, 600);
        // Built directly from an Intent on the game, with startPay's order in progress.
        PayListActivity payList = Robolectric.buildActivity(PayListActivity.class,
                new Intent(game, PayListActivity.class)).setup().get();
        ListView methods = listed(payList);
        serverLogDuring(() -> {
            // The first row, the one labelled 支付宝, starts a wap payment; the test waits until the
            // server has printed a 200 for it.
            methods.performItemClick(methods.getChildAt(0), 0, 0);
            Jobs.waitUntil("wap pay", () -> serverLog.toString().contains("/payment/wap -> 200"));
        });
        assertTrue(payList.isFinishing());

        RechargeListActivity rechargeList = Robolectric.buildActivity(RechargeListActivity.class,
                new Intent(game, RechargeListActivity.class)).setup().get();
        ListView ways = listed(rechargeList);
        serverLogDuring(() -> {
            ways.performItemClick(ways.getChildAt(1), 1, 1);
            Jobs.waitUntil("recharge skip", () -> serverLog.toString().contains("/payment/recharge_skip -> 200"));
        });
        // Choosing a recharge way leaves its list open, unlike the pay list, which closes after a
        // choice.
        assertFalse(rechargeList.isFinishing());
    }

    /** The list of methods from the server, each row with its name and its icon loaded. */
    private static ListView listed(Activity list) {
        ListView view = list.findViewById(IdentifierUtil.getId("robust_listview"));
        Jobs.waitUntil("payment list", () -> view.getAdapter() != null);
        // Each list holds the three methods the server returns.
        assertEquals(3, view.getAdapter().getCount());
        // Measuring and laying out at 480 by 800 creates the row views; without it getChildAt
        // would return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        assertEquals(3, view.getChildCount());
        assertEquals("支付宝", ((TextView) view.getChildAt(0).findViewById(IdentifierUtil.getId("robust_content_text"))).getText().toString());
        for (int i = 0; i < 3; i++) {
            ImageView icon = view.getChildAt(i).findViewById(IdentifierUtil.getId("robust_icon"));
            // Icons load later, so each row's icon is polled until it has a drawable.
            Jobs.waitUntil("icon " + i, () -> icon.getDrawable() != null);
        }
        return view;
    }

    /**
     * Refilled by each serverLogDuring call and read by the waits inside its steps.
     */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    /** Runs the steps while copying the stand-in's request log (it prints each request). */
    private void serverLogDuring(Runnable steps) {
        // Keeps the previous stdout so every byte goes both to it and to serverLog; finally puts
        // it back even when a wait inside fails.
        PrintStream out = System.out;
        serverLog.reset();
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                serverLog.write(b);
            }
        }, true));
        try {
            steps.run();
        } finally {
            System.setOut(out);
        }
    }

    private MainPayActivity startPay(String order, int fen) {
        // The order as com.u8.sdk.YinRenSDK.CreatePayInfo builds it.
        Bundle param = new Bundle();
        // The login's token and uid tie the order to the logged-in account.
        param.putString("access_token", accessToken);
        param.putString("user_type", "platform");
        param.putString("user_id", uid);
        param.putInt("amount", fen);
        param.putString("out_trade_no", order);
        param.putString("billing_code", "");
        param.putString("subject", "60 gems");
        param.putString("extra", "");
        // Cleared so payCodes holds only the callback codes for this order.
        payCodes.clear();
        RobustApi.getInstance().startPay(param, (code, data) -> payCodes.add(code));
        // The pay screen opened by startPay is taken from the game's started activities.
        return Jobs.next(game, MainPayActivity.class);
    }
}
