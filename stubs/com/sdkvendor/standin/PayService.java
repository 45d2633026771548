/*
 * Part of the server stand-in: plays the vendor's pay server (SdkData.SERVER_PAY_URL). One path per
 * PayNet call: the wallet balance, paying a game order from the balance, wallet orders for the
 * wallet SDK (to pay an order or to recharge), the transaction records (deals) page by page, the
 * real-name switches, the payment method list (icons served by the stand-in's file host), WAP pay
 * and the WAP recharge skip. It also serves the WAP pages it hands out.
 */
package com.sdkvendor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvenex.sdk.paypart.PayNet;
import com.zalvenex.sdk.tools.SignatrueUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PayService {
    static final String PAYMENT_WAP = "wap";
    static final String PAYMENT_APP = "app";
    /** Payment methods: id, name, type, icon colour (RGB). */
    static final Object[][] PAYMENTS = {
            {"alipay_wap", "支付宝", PAYMENT_WAP, 0x1677ff},
            {"unionpay_wap", "银联支付", PAYMENT_WAP, 0xd7000f},
            {"wechat_app", "微信支付", PAYMENT_APP, 0x07c160}
    };
    static final String WAP_PAGE_PATH = "/wap/";
    static final String NOTIFY_PATH = "wallet/notify";

    private final Store store;

    PayService(Store store) {
        this.store = store;
    }

    Reply handle(Request request) throws Reply.Failure {
        String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        if (request.path.startsWith(WAP_PAGE_PATH)) {
            return wapPage(request.path.substring(WAP_PAGE_PATH.length()));
        }
        if (NOTIFY_PATH.equals(path)) {
            return walletNotify(request.param("mchntOrderNo"), request.param("sign"));
        }
        Checks.checkSigned(request.params);
        switch (path) {
            case PayNet.PATH_BALANCE_INFO:
                return balance(request.param("user_id"));
            case PayNet.PATH_BALANCE_PAY:
                return balancePay(request.param("user_id"), request.param("access_token"),
                        request.param("out_trade_no"), request.param("subject"), request.param("amount"));
            case PayNet.PATH_BURSE_PAY:
                return bursePay(request.param("user_id"), request.param("amount"), request.param("out_trade_no"),
                        request.param("subject"), request.param("type"));
            case PayNet.PATH_STATE_SWITCH:
                return stateSwitch(request.param("user_id"));
            case PayNet.PATH_DEAL_LIST:
                return dealList(request.param("user_id"), request.param("page_no"), request.param("row"));
            case PayNet.PATH_PAYMENT_LIST:
                return paymentList(request.param("user_id"));
            case PayNet.PATH_WAP_PAY:
                return wapPay(request);
            case PayNet.PATH_RECHARGE_SKIP:
                return rechargeSkip(request.param("user_type"), request.param("user_id"), request.param("payment_id"));
            default:
                return Reply.notFound(request.host + request.path);
        }
    }

    private Reply balance(String uid) throws Reply.Failure {
        Store.Account account = user(uid);
        JsonObject data = new JsonObject();
        data.addProperty("balance", account.balance);
        data.addProperty("real_switch", store.realSwitch);
        data.addProperty("user_real", account.userReal);
        return Reply.ok(data);
    }

    private Reply balancePay(String uid, String accessToken, String outTradeNo, String subject, String amountText)
            throws Reply.Failure {
        Store.Account account = user(uid);
        if (store.byAccessToken(accessToken) != account) {
            throw new Reply.Failure(Checks.BAD_TOKEN, "登录已失效,请重新登录");
        }
        int amount = amount(amountText);
        if (outTradeNo.isEmpty()) {
            throw new Reply.Failure(Checks.BAD_PARAM, "缺少订单号");
        }
        Store.GameOrder order = gameOrder(account, outTradeNo, amount, subject);
        if (account.balance < amount) {
            throw new Reply.Failure(Checks.BALANCE_SHORT, "余额不足");
        }
        account.balance -= amount;
        account.deals.add(new Store.Deal(System.currentTimeMillis(), amount, Store.DEAL_PAY));
        order.paid = true;
        JsonObject data = new JsonObject();
        data.addProperty("out_trade_no", outTradeNo);
        data.addProperty("amount", amount);
        data.addProperty("balance", account.balance);
        return Reply.ok(data);
    }

    /**
     * A wallet order: type "PAY" pays the game order out_trade_no through the wallet SDK, any other
     * type recharges the balance. It stays unpaid until the wallet reports it paid.
     */
    private Reply bursePay(String uid, String amountText, String outTradeNo, String subject, String type)
            throws Reply.Failure {
        Store.Account account = user(uid);
        int amount = amount(amountText);
        boolean pay = "PAY".equalsIgnoreCase(type);
        if (pay) {
            if (outTradeNo.isEmpty()) {
                throw new Reply.Failure(Checks.BAD_PARAM, "缺少订单号");
            }
            gameOrder(account, outTradeNo, amount, subject);
        }
        Store.WalletOrder order = new Store.WalletOrder();
        order.mchntOrderNo = store.newOrderNo("W");
        order.uid = account.uid;
        order.amount = amount;
        order.type = pay ? "PAY" : "RECHARGE";
        order.outTradeNo = pay ? outTradeNo : "";
        order.subject = subject;
        store.walletOrders.put(order.mchntOrderNo, order);
        JsonObject data = new JsonObject();
        data.addProperty("mchntOrderNo", order.mchntOrderNo);
        data.addProperty("appid", Store.WALLET_APPID);
        data.addProperty("appkey", Store.WALLET_APPKEY);
        data.addProperty("notify_url", "http://" + StandInServer.PAY_HOST + "/" + NOTIFY_PATH);
        data.addProperty("amount", amount);
        return Reply.ok(data);
    }

    /**
     * The wallet's notice that an order is paid, signed with the merchant key:
     * sign = md5("mchntOrderNo=" + no + "&key=" + appkey).
     */
    private Reply walletNotify(String mchntOrderNo, String sign) throws Reply.Failure {
        if (!SignatrueUtil.md5("mchntOrderNo=" + mchntOrderNo + "&key=" + Store.WALLET_APPKEY).equalsIgnoreCase(sign)) {
            throw new Reply.Failure(Checks.BAD_SIGNATURE, "签名错误");
        }
        if (!markWalletPaid(mchntOrderNo)) {
            throw new Reply.Failure(Checks.BAD_PARAM, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("mchntOrderNo", mchntOrderNo);
        return Reply.ok(data);
    }

    /**
     * Books a paid wallet order once: a recharge adds to the balance, a pay marks its game order
     * paid. False if there is no such order.
     */
    boolean markWalletPaid(String mchntOrderNo) {
        Store.WalletOrder order = store.walletOrders.get(mchntOrderNo);
        Store.Account account = order == null ? null : store.accounts.get(order.uid);
        if (account == null) {
            return false;
        }
        if (order.paid) {
            return true;
        }
        order.paid = true;
        long now = System.currentTimeMillis();
        if ("PAY".equals(order.type)) {
            Store.GameOrder game = store.gameOrders.get(order.outTradeNo);
            if (game != null) {
                game.paid = true;
            }
            account.deals.add(new Store.Deal(now, order.amount, Store.DEAL_PAY));
        } else {
            account.balance += order.amount;
            account.deals.add(new Store.Deal(now, order.amount, Store.DEAL_RECHARGE));
        }
        return true;
    }

    private Reply stateSwitch(String uid) throws Reply.Failure {
        Store.Account account = user(uid);
        JsonObject data = new JsonObject();
        data.addProperty("user_real", account.userReal);
        data.addProperty("real_switch", store.realSwitch);
        return Reply.ok(data);
    }

    /**
     * The user's deals, newest first, page_no counting from 1, row deals a page.
     */
    private Reply dealList(String uid, String pageText, String rowText) throws Reply.Failure {
        Store.Account account = user(uid);
        int page;
        int row;
        try {
            page = Integer.parseInt(pageText.trim());
            row = Integer.parseInt(rowText.trim());
        } catch (NumberFormatException e) {
            throw new Reply.Failure(Checks.BAD_PARAM, "分页参数有误");
        }
        if (page < 1 || row < 1 || row > 100) {
            throw new Reply.Failure(Checks.BAD_PARAM, "分页参数有误");
        }
        List<Store.Deal> deals = new ArrayList<Store.Deal>(account.deals);
        deals.sort(new Comparator<Store.Deal>() {
            @Override
            public int compare(Store.Deal a, Store.Deal b) {
                return Long.compare(b.date, a.date);
            }
        });
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * row; i < Math.min(deals.size(), page * row); i++) {
            Store.Deal deal = deals.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("date", deal.date);
            item.addProperty("amount", deal.amount);
            item.addProperty("orderType", deal.orderType);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page_no", page);
        data.addProperty("page_count", (deals.size() + row - 1) / row);
        data.addProperty("total", deals.size());
        data.add("deal_list", list);
        return Reply.ok(data);
    }

    private Reply paymentList(String uid) {
        Store.Account account = uid.isEmpty() ? null : store.byUid(uid);
        JsonArray list = new JsonArray();
        for (Object[] payment : PAYMENTS) {
            JsonObject item = new JsonObject();
            item.addProperty("payment_id", (String) payment[0]);
            item.addProperty("payment_name", (String) payment[1]);
            item.addProperty("payment_type", (String) payment[2]);
            item.addProperty("payment_icon", FilesService.iconUrl((String) payment[0]));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("payment_list", list);
        data.addProperty("real_switch", store.realSwitch);
        data.addProperty("user_real", account != null && account.userReal);
        return Reply.ok(data);
    }

    private Reply wapPay(Request request) throws Reply.Failure {
        wapPayment(request.param("payment_id"));
        Store.Account account = user(request.param("user_id"));
        String outTradeNo = request.param("out_trade_no");
        if (outTradeNo.isEmpty()) {
            throw new Reply.Failure(Checks.BAD_PARAM, "缺少订单号");
        }
        int amount = amount(request.param("amount"));
        gameOrder(account, outTradeNo, amount, request.param("subject"));
        Store.WapOrder order = new Store.WapOrder();
        order.orderNo = store.newOrderNo("P");
        order.paymentId = request.param("payment_id");
        order.userType = request.param("user_type");
        order.userId = request.param("user_id");
        order.amount = amount;
        order.outTradeNo = outTradeNo;
        order.subject = request.param("subject");
        store.wapOrders.put(order.orderNo, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_no", order.orderNo);
        data.addProperty("pay_url", "http://" + StandInServer.PAY_HOST + WAP_PAGE_PATH + order.orderNo);
        return Reply.ok(data);
    }

    private Reply rechargeSkip(String userType, String uid, String paymentId) throws Reply.Failure {
        wapPayment(paymentId);
        user(uid);
        Store.WapOrder order = new Store.WapOrder();
        order.orderNo = store.newOrderNo("R");
        order.paymentId = paymentId;
        order.userType = userType;
        order.userId = uid;
        order.recharge = true;
        store.wapOrders.put(order.orderNo, order);
        JsonObject data = new JsonObject();
        data.addProperty("order_no", order.orderNo);
        data.addProperty("skip_url", "http://" + StandInServer.PAY_HOST + WAP_PAGE_PATH + order.orderNo);
        return Reply.ok(data);
    }

    private Reply wapPage(String orderNo) {
        Store.WapOrder order = store.wapOrders.get(orderNo);
        if (order == null) {
            return Reply.notFound(orderNo);
        }
        String what = order.recharge ? "充值" : order.subject + " " + order.amount + "分";
        return Reply.html("<html><head><meta charset=\"UTF-8\"><title>" + orderNo + "</title></head><body><h1>"
                + order.paymentId + "</h1><p>" + what + "</p></body></html>");
    }

    /**
     * The game order out_trade_no, made on first sight; one that is paid already cannot be paid
     * again.
     */
    private Store.GameOrder gameOrder(Store.Account account, String outTradeNo, int amount, String subject)
            throws Reply.Failure {
        Store.GameOrder order = store.gameOrders.get(outTradeNo);
        if (order != null && order.paid) {
            throw new Reply.Failure(Checks.ORDER_DONE, "订单已支付");
        }
        if (order == null) {
            order = new Store.GameOrder();
            order.id = outTradeNo;
            store.gameOrders.put(outTradeNo, order);
        }
        order.uid = account.uid;
        order.amount = amount;
        order.subject = subject;
        return order;
    }

    private static void wapPayment(String paymentId) throws Reply.Failure {
        for (Object[] payment : PAYMENTS) {
            if (payment[0].equals(paymentId) && PAYMENT_WAP.equals(payment[2])) {
                return;
            }
        }
        throw new Reply.Failure(Checks.BAD_PARAM, "不支持的支付方式");
    }

    private static int amount(String text) throws Reply.Failure {
        try {
            int amount = Integer.parseInt(text.trim());
            if (amount > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new Reply.Failure(Checks.BAD_PARAM, "金额有误");
    }

    private Store.Account user(String uid) throws Reply.Failure {
        Store.Account account = store.byUid(uid);
        if (account == null) {
            throw new Reply.Failure(Checks.BAD_TOKEN, "用户不存在");
        }
        return account;
    }
}
