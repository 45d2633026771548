/*
 * Stand-in for the servers the SDK and the U8 side talk to: the vendor's passport
 * (SdkData.SERVER_LOGIN_URL), pay (SERVER_PAY_URL) and analytics (SERVER_ANALYTICS_URL) servers,
 * the U8 auth server (u8auth.sdkvendor.example) and the file host of the URLs it hands out itself
 * (files.sdkvendor.example: payment icons, avatars). One JDK HttpServer on the loopback address
 * plays them all, telling them apart by the request's Host header, and keeps all state in memory.
 * The passport and pay hosts take their API calls over HTTPS only (TlsFront); plain HTTP to them
 * gets 403, as from servers that carry credentials and payments over TLS alone.
 * Runs reach it through the JVM's proxy settings (useAsProxy, or the options main prints), so the
 * hosts in the code stay as written. Start it alone with main (port from the first argument,
 * default 8099) or in-process with start.
 */
package com.sdkvendor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.zalvenex.sdk.common.SdkData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public final class StandInServer {
    static final String PASSPORT_HOST = URI.create(SdkData.SERVER_LOGIN_URL).getHost();
    static final String PAY_HOST = URI.create(SdkData.SERVER_PAY_URL).getHost();
    static final String ANALYTICS_HOST = URI.create(SdkData.SERVER_ANALYTICS_URL).getHost();
    static final String U8_AUTH_HOST = "u8auth.sdkvendor.example";
    static final String FILES_HOST = "files.sdkvendor.example";
    /** The host the SMS tab's and the user center's protocol links name; the passport serves those pages. */
    static final String PROTOCOL_HOST = "passport.example";

    public static final int DEFAULT_PORT = 8099;

    private final Store store = new Store();
    private final PassportService passport = new PassportService(store, this);
    private final PayService pay = new PayService(store);
    private final AnalyticsService analytics = new AnalyticsService(store, this);
    private final U8AuthService u8Auth = new U8AuthService(store, this);
    private final FilesService files = new FilesService(store);
    private HttpServer httpServer;
    private ExecutorService executor;
    private TlsFront tls;

    private StandInServer() {
    }

    /**
     * Starts a server on the loopback address; port 0 takes any free port.
     */
    public static StandInServer start(int port) {
        StandInServer server = new StandInServer();
        try {
            server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.httpServer.setExecutor(server.executor);
        Handler handler = server.new Handler();
        server.httpServer.createContext("/", handler);
        server.httpServer.start();
        try {
            server.tls = new TlsFront(handler, server.executor, PASSPORT_HOST, PAY_HOST);
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("stand-in server cannot serve HTTPS", e);
        }
        return server;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
        tls.stop();
        executor.shutdownNow();
    }

    /**
     * Points the JVM's HTTP and HTTPS proxies at this server, so requests to the SDK's hosts reach
     * it, and has HTTPS connections trust its certificate.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls.tunnelPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.clientContext.getSocketFactory());
    }

    /**
     * The last SMS code sent to the phone (any kind), or null if none was sent.
     */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            for (int i = store.smsLog.size() - 1; i >= 0; i--) {
                String[] sent = store.smsLog.get(i);
                if (sent[0].equals(phone)) {
                    return sent[2];
                }
            }
            return null;
        }
    }

    /**
     * Turns the real-name switch on or off (off at start); login data, the balance, the payment
     * list and the state switch report it.
     */
    public void setRealSwitch(boolean on) {
        synchronized (store) {
            store.realSwitch = on;
        }
    }

    /**
     * The analytics events received so far, each as JSON with its scene, action, extra, time,
     * package, chid and device.
     */
    public List<String> analyticsEvents() {
        synchronized (store) {
            return new ArrayList<String>(store.analyticsEvents);
        }
    }

    /**
     * The wallet balance of the account, in fen, or -1 if there is no such uid.
     */
    public int balanceOf(String uid) {
        synchronized (store) {
            Store.Account account = store.byUid(uid);
            return account == null ? -1 : account.balance;
        }
    }

    /**
     * Adds a transaction record to the account; false if there is no such uid.
     */
    public boolean addDeal(String uid, long date, int amountFen, String orderType) {
        synchronized (store) {
            Store.Account account = store.byUid(uid);
            if (account == null) {
                return false;
            }
            account.deals.add(new Store.Deal(date, amountFen, orderType));
            return true;
        }
    }

    public boolean isOrderPaid(String gameOrderId) {
        synchronized (store) {
            Store.GameOrder order = store.gameOrders.get(gameOrderId);
            return order != null && order.paid;
        }
    }

    public boolean isOrderDelivered(String gameOrderId) {
        synchronized (store) {
            Store.GameOrder order = store.gameOrders.get(gameOrderId);
            return order != null && order.delivered;
        }
    }

    void log(String line) {
        System.out.println(line);
    }

    private Reply dispatch(Request request, boolean secure) throws Reply.Failure {
        if (!secure && !"GET".equals(request.method) && (PASSPORT_HOST.equals(request.host) || PAY_HOST.equals(request.host))) {
            return new Reply(403, "text/plain; charset=UTF-8", "HTTPS only".getBytes(StandardCharsets.UTF_8));
        }
        if (PASSPORT_HOST.equals(request.host) || PROTOCOL_HOST.equals(request.host)) {
            return passport.handle(request);
        }
        if (PAY_HOST.equals(request.host)) {
            return pay.handle(request);
        }
        if (ANALYTICS_HOST.equals(request.host)) {
            return analytics.handle(request);
        }
        if (U8_AUTH_HOST.equals(request.host)) {
            return u8Auth.handle(request);
        }
        if (FILES_HOST.equals(request.host)) {
            return files.handle(request);
        }
        return Reply.notFound("host " + request.host);
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Reply reply;
            try {
                Request request = Request.read(exchange);
                synchronized (store) {
                    try {
                        reply = dispatch(request, exchange instanceof HttpsExchange);
                    } catch (Reply.Failure failure) {
                        reply = Reply.error(failure.code, failure.getMessage());
                    }
                }
                log("[stand-in] " + request.method + " " + request.host + request.path + " -> " + reply.status);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            try {
                out.write(reply.body);
            } finally {
                out.close();
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = start(port);
        System.out.println("[stand-in] listening on 127.0.0.1:" + server.getPort()
                + " (use it as the proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.tls.tunnelPort()
                + " -Djavax.net.ssl.trustStore=" + server.tls.keyStoreFile + " -Djavax.net.ssl.trustStorePassword=" + TlsFront.PASSWORD + ")");
        Thread.currentThread().join();
    }
}
