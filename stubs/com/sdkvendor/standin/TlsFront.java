/*
 * Part of the server stand-in (stands in for the vendor's passport and pay servers over HTTPS).
 * The TLS side of the stand-in: an HttpsServer on the loopback address with a self-signed
 * certificate for the given hosts (made by the JDK's keytool at start, in a temporary key store),
 * and a tunnel that answers the CONNECT requests the JVM's https proxy setting sends and joins
 * them to that server. clientContext trusts the certificate, so runs that use it reach the hosts
 * with the JDK's usual certificate and host name checks.
 */
package com.sdkvendor.standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The constructor works in a fixed order. keytool writes the key store, and its key backs the
 * HttpsServer on a free loopback port. That store's certificate alone fills the trust store behind
 * clientContext. Last, the tunnel socket opens, with its accept loop running on the caller's
 * executor. Each tunnel holds two threads of that executor while it lasts, one per copying
 * direction. stop closes the server and the listening socket, which ends the accept loop, but it
 * leaves the executor to its owner.
 */
final class TlsFront {
    private static final String ALIAS = "stand-in";
    static final String PASSWORD = "standin";

    /** The key store, which also serves as the trust store of a run started apart from this JVM. */
    final File keyStoreFile;
    final SSLContext clientContext;
    private final List<String> hosts;
    private final HttpsServer httpsServer;
    private final ServerSocket tunnel;
    private final ExecutorService executor;

    TlsFront(HttpHandler handler, ExecutorService executor, String... hosts) throws IOException, GeneralSecurityException {
        this.hosts = Arrays.asList(hosts);
        this.executor = executor;
        keyStoreFile = makeKeyStore(hosts);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        httpsServer.setExecutor(executor);
        httpsServer.createContext("/", handler);
        httpsServer.start();

        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry(ALIAS, keys.getCertificate(ALIAS));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);

        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        executor.execute(this::acceptTunnels);
    }

    int tunnelPort() {
        return tunnel.getLocalPort();
    }

    void stop() {
        httpsServer.stop(0);
        close(tunnel);
    }

    private static File makeKeyStore(String... hosts) throws IOException {
        File file = new File(Files.createTempDirectory("stand-in-tls").toFile(), "stand-in.p12");
        file.getParentFile().deleteOnExit();
        file.deleteOnExit();
        StringBuilder names = new StringBuilder("SAN=");
        for (String host : hosts) {
            names.append(names.length() > 4 ? ",dns:" : "dns:").append(host);
        }
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", ALIAS, "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                "-dname", "CN=" + hosts[0], "-ext", names.toString(), "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
        return file;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                executor.execute(() -> open(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads "CONNECT host:port HTTP/1.1" and its headers, then joins the client to the HttpsServer. */
    private void open(Socket client) {
        try {
            String[] request = readHead(client.getInputStream()).split(" ");
            String target = request.length > 1 ? request[1] : "";
            String host = target.contains(":") ? target.substring(0, target.lastIndexOf(':')) : target;
            OutputStream out = client.getOutputStream();
            if (!"CONNECT".equals(request[0]) || !hosts.contains(host)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                close(client);
                return;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            executor.execute(() -> pump(server, client));
            pump(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        int lastFour = 0;
        while ((b = in.read()) >= 0) {
            head.write(b);
            lastFour = (lastFour << 8) | b;
            if (lastFour == 0x0D0A0D0A) { // "\r\n\r\n", the end of the head
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII).trim();
    }

    private static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
