/*
 * Part of the server stand-in (stands in for the vendor's passport, pay, analytics, file and U8
 * auth servers). The in-memory state every host of the stand-in shares: accounts with their
 * passwords, tokens, bound phones, questions, avatars, wallet balances and deals; SMS codes and the
 * SMS log; password-recovery tickets; real-name requests; game orders, wallet orders and WAP
 * orders; the analytics events; the real-name switch. The server runs one request at a time on it
 * (it locks the store around each request), so nothing here is synchronized itself.
 */
package com.sdkvendor.standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    /** Game keys (ckey) the passport and pay servers accept. */
    static final String[] KNOWN_CKEYS = {"1121_101121"};
    /** Balance a new account starts with, in fen. */
    static final int START_BALANCE = 10000;

    static final String USERTYPE_NORMAL = "normal";
    static final String USERTYPE_FAST = "fast";
    static final String USERTYPE_SMS = "sms";

    static final String SMS_REGISTER = "register";
    static final String SMS_FORGET = "forget";
    static final String SMS_BOUND = "bound";

    static final String DEAL_PAY = "PAY";
    static final String DEAL_RECHARGE = "RECHARGE";

    /** The merchant data wallet orders carry for the wallet SDK. */
    static final String WALLET_APPID = "wallet10001";
    static final String WALLET_APPKEY = "wk1121101121";

    final SecureRandom random = new SecureRandom();

    final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    final Map<String, Long> accessTokens = new LinkedHashMap<String, Long>();
    final Map<String, Long> authTokens = new LinkedHashMap<String, Long>();
    /** Pending SMS code per phone and kind ("phone|kind"). */
    final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** Every code sent: phone, type as the client named it, code. */
    final List<String[]> smsLog = new ArrayList<String[]>();
    final Map<String, Ticket> tickets = new LinkedHashMap<String, Ticket>();
    final Map<Long, RealRequest> realRequests = new LinkedHashMap<Long, RealRequest>();
    /** Game orders by out_trade_no (the game's order id). */
    final Map<String, GameOrder> gameOrders = new LinkedHashMap<String, GameOrder>();
    final Map<String, WalletOrder> walletOrders = new LinkedHashMap<String, WalletOrder>();
    final Map<String, WapOrder> wapOrders = new LinkedHashMap<String, WapOrder>();
    final Map<String, byte[]> avatars = new LinkedHashMap<String, byte[]>();
    final List<String> analyticsEvents = new ArrayList<String>();
    boolean realSwitch = false;
    String customerQQ = "800012345";
    String customerEmail = "service@sdkvendor.example";

    private long nextUid = 100001;
    private long nextOrder = 1;

    Account createAccount(String username, String password, String usertype) {
        Account account = new Account();
        account.uid = nextUid++;
        account.username = username;
        account.password = password;
        account.usertype = usertype;
        account.nickName = username;
        account.balance = START_BALANCE;
        account.deals.add(new Deal(System.currentTimeMillis(), START_BALANCE, DEAL_RECHARGE));
        accounts.put(account.uid, account);
        return account;
    }

    Account byName(String username) {
        if (username == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (username.equals(account.username)) {
                return account;
            }
        }
        return null;
    }

    Account byUid(String uid) {
        try {
            return accounts.get(Long.parseLong(uid.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Account byAccessToken(String token) {
        Long uid = token == null ? null : accessTokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    Account byAuthToken(String token) {
        Long uid = token == null ? null : authTokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    /**
     * Accounts bound to the phone, the SMS account of that phone included, oldest first.
     */
    List<Account> byMobile(String mobile) {
        List<Account> list = new ArrayList<Account>();
        for (Account account : accounts.values()) {
            if (mobile != null && mobile.equals(account.mobile)) {
                list.add(account);
            }
        }
        return list;
    }

    /**
     * Starts a session: a new access token, the login time, and an auth token if the account has
     * none (a password change drops it).
     */
    void login(Account account) {
        account.loginTime = System.currentTimeMillis();
        account.accessToken = "at" + hex(16);
        accessTokens.put(account.accessToken, account.uid);
        if (account.authToken == null) {
            account.authToken = "au" + hex(16);
            authTokens.put(account.authToken, account.uid);
        }
    }

    /**
     * Ends every session of the account: its tokens stop working.
     */
    void dropTokens(Account account) {
        accessTokens.values().removeIf(uid -> uid == account.uid);
        authTokens.values().removeIf(uid -> uid == account.uid);
        account.accessToken = null;
        account.authToken = null;
    }

    String newOrderNo(String prefix) {
        return prefix + System.currentTimeMillis() + String.format("%04d", nextOrder++ % 10000);
    }

    String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    String letters(int count) {
        String pool = "abcdefghijkmnpqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(pool.charAt(random.nextInt(pool.length())));
        }
        return sb.toString();
    }

    static final class Account {
        long uid;
        String username;
        String password;
        String usertype;
        String nickName;
        String mobile;
        String question;
        String answer;
        String imageUrl;
        int balance;
        boolean userReal;
        boolean realNonage;
        long loginTime;
        String accessToken;
        String authToken;
        final List<Deal> deals = new ArrayList<Deal>();
    }

    static final class Deal {
        final long date;
        final int amount;
        final String orderType;

        Deal(long date, int amount, String orderType) {
            this.date = date;
            this.amount = amount;
            this.orderType = orderType;
        }
    }

    static final class Ticket {
        final String mobile;
        final long expires;

        Ticket(String mobile, long expires) {
            this.mobile = mobile;
            this.expires = expires;
        }
    }

    static final class RealRequest {
        final String name;
        final String certNo;
        final boolean matched;
        final long submitted;

        RealRequest(String name, String certNo, boolean matched, long submitted) {
            this.name = name;
            this.certNo = certNo;
            this.matched = matched;
            this.submitted = submitted;
        }
    }

    static final class GameOrder {
        String id;
        long uid;
        int amount;
        String subject;
        boolean paid;
        boolean delivered;
    }

    static final class WalletOrder {
        String mchntOrderNo;
        long uid;
        int amount;
        String type;
        String outTradeNo;
        String subject;
        boolean paid;
    }

    static final class WapOrder {
        String orderNo;
        String paymentId;
        String userType;
        String userId;
        int amount;
        String outTradeNo;
        String subject;
        boolean recharge;
    }
}
