/*
 * The HTTP layer every SDK request goes through, on java.net.HttpURLConnection (so the JVM's
 * proxy settings apply). POST joins the params as k=v&... without encoding them again
 * (callers encode values through RobustUtils.encodParams where needed) and block until the reply
 * body arrives; any failure, including a non-2xx status, gives "". requestEnqueueByPost runs the
 * POST on a background thread and hands the reply to the callback on the main thread.
 * uploadFile sends a multipart/form-data POST with the params as text parts and one file part.
 */
package com.zalvenex.sdk;

import android.os.Handler;
import android.os.Looper;

import com.zalvenex.sdk.paypart.PayNetCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NetCoreCenter {
    private static final String TAG = NetCoreCenter.class.getSimpleName();
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;
    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private final ExecutorService mExecutor;
    private final Handler mMainHandler;

    public NetCoreCenter() {
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "robust-net");
                thread.setDaemon(true);
                return thread;
            }
        });
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Blocking form POST with the params as the body. Returns the body, or "".
     */
    public String requestByPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            byte[] body = joinParams(params).getBytes(StandardCharsets.UTF_8);
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", FORM_TYPE);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return readBody(conn);
        } catch (Exception e) {
            RobustLog.e(TAG, "POST " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts off the calling thread; cb (may be null) gets the url and the reply ("" on failure)
     * on the main thread.
     */
    public void requestEnqueueByPost(final String url, final Map<String, String> params, final PayNetCallBack cb) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String response = requestByPost(url, params);
                if (cb == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onComplete(url, response);
                    }
                });
            }
        });
    }

    /**
     * Blocking multipart POST: each param as a text part (value sent as given), then the file
     * under fileField. Returns the body, or "".
     */
    public String uploadFile(String url, Map<String, String> params, String fileField, File file) {
        String boundary = "----robust" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    writeText(body, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                            + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                            + value + "\r\n");
                }
            }
            if (file != null) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null) {
                    type = "application/octet-stream";
                }
                writeText(body, "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                        + file.getName() + "\"\r\n"
                        + "Content-Type: " + type + "\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
                writeText(body, "\r\n");
            }
            writeText(body, "--" + boundary + "--\r\n");

            byte[] bytes = body.toByteArray();
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return readBody(conn);
        } catch (Exception e) {
            RobustLog.e(TAG, "upload " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        return conn;
    }

    private String readBody(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status < 200 || status >= 300) {
            RobustLog.e(TAG, "HTTP " + status + " from " + conn.getURL());
            return "";
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * k1=v1&k2=v2 in the map's iteration order; a null value becomes "".
     */
    private static String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    private static void writeText(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
