/*
 * Part of the server stand-in: plays the U8 auth server (the U8_AUTH_URL of the U8 config, host
 * u8auth.sdkvendor.example, path /service). Handler=Verify checks the login token the channel SDK
 * gave the game (RetailToken, JSON with "uid" and "token") against the passport's access tokens;
 * Handler=UpdateOrder marks the game order Id delivered when the pay server has it paid. Both check
 * "sign" as U8Verify and U8UpdateOrder build it: the MD5 (lower-case hex) of the query text before
 * "&sign=" followed by the shared key, which is decoded from U8Verify.SignCodeData at run time.
 * Replies carry StateCode ("0" is success), StateDescription and Data.
 */
package com.sdkvendor.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.verify.U8Verify;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class U8AuthService {
    static final String PATH = "/service";
    /** U8 app ids the stand-in knows (APP_ID of the U8 config). */
    static final String[] KNOWN_APP_IDS = {"10001"};

    static final String OK = "0";
    static final String BAD_SIGN = "1";
    static final String BAD_TOKEN = "2";
    static final String BAD_REQUEST = "3";
    static final String NOT_PAID = "4";

    private final Store store;
    private final StandInServer server;

    U8AuthService(Store store, StandInServer server) {
        this.store = store;
        this.server = server;
    }

    Reply handle(Request request) {
        if (!PATH.equals(request.path)) {
            return Reply.notFound(request.host + request.path);
        }
        Map<String, String> params = Request.parseQuery(request.rawQuery);
        if (!signed(request.rawQuery)) {
            return state(BAD_SIGN, "sign error", null);
        }
        boolean knownApp = false;
        for (String id : KNOWN_APP_IDS) {
            knownApp |= id.equals(params.get("appID"));
        }
        if (!knownApp) {
            return state(BAD_REQUEST, "unknown appID", null);
        }
        String handler = params.get("Handler");
        if ("Verify".equals(handler)) {
            return verify(params);
        }
        if ("UpdateOrder".equals(handler)) {
            return updateOrder(params);
        }
        return state(BAD_REQUEST, "unknown Handler", null);
    }

    private Reply verify(Map<String, String> params) {
        String uid = null;
        String token = null;
        try {
            JsonElement element = JsonParser.parseString(params.get("RetailToken"));
            if (element.isJsonObject()) {
                JsonObject retail = element.getAsJsonObject();
                uid = retail.has("uid") ? retail.get("uid").getAsString() : null;
                token = retail.has("token") ? retail.get("token").getAsString() : null;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        Store.Account account = store.byAccessToken(token);
        if (account == null || uid == null || !uid.equals(String.valueOf(account.uid))) {
            return state(BAD_TOKEN, "token invalid", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userID", account.uid);
        data.addProperty("sdkUserID", String.valueOf(account.uid));
        data.addProperty("username", account.username);
        data.addProperty("sdkUsername", account.username);
        data.addProperty("token", "u8" + store.hex(16));
        data.addProperty("extension", "");
        data.addProperty("channelId", params.get("RetailID") == null ? "" : params.get("RetailID"));
        data.addProperty("passportId", String.valueOf(account.uid));
        data.addProperty("LastGameServer", "");
        data.addProperty("LastGameServerName", "");
        server.log("[u8] verified uid " + account.uid);
        return state(OK, "success", data);
    }

    private Reply updateOrder(Map<String, String> params) {
        String id = params.get("Id") == null ? "" : params.get("Id");
        Store.GameOrder order = store.gameOrders.get(id);
        if (order == null || !order.paid) {
            return state(NOT_PAID, "order not paid", null);
        }
        order.delivered = true;
        JsonObject data = new JsonObject();
        data.addProperty("Id", order.id);
        data.addProperty("UserId", order.uid);
        data.addProperty("RetailID", params.get("RetailID") == null ? "" : params.get("RetailID"));
        data.addProperty("channelOrderID", params.get("channelOrderID") == null ? "" : params.get("channelOrderID"));
        data.addProperty("money", order.amount);
        data.addProperty("productName", order.subject);
        data.addProperty("state", "delivered");
        server.log("[u8] order " + order.id + " delivered");
        return state(OK, "success", data);
    }

    /**
     * The query text before "&sign=", plus the shared key, must hash to the sign that follows it.
     */
    private static boolean signed(String rawQuery) {
        int at = rawQuery.lastIndexOf("&sign=");
        if (at < 0) {
            return false;
        }
        String sign = rawQuery.substring(at + "&sign=".length());
        int end = sign.indexOf('&');
        if (end >= 0) {
            sign = sign.substring(0, end);
        }
        String key = new String(Base64.getDecoder().decode(U8Verify.SignCodeData), StandardCharsets.UTF_8);
        return EncryptUtils.md5(rawQuery.substring(0, at) + key).equalsIgnoreCase(sign);
    }

    private static Reply state(String code, String description, JsonObject data) {
        JsonObject root = new JsonObject();
        root.addProperty("StateCode", code);
        root.addProperty("StateDescription", description);
        root.add("Data", data == null ? new JsonObject() : data);
        return Reply.json(root);
    }
}
