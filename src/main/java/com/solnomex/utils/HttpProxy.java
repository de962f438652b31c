/*
 * Sends form-encoded POSTs and keeps each response body in a slot that belongs to the calling
 * thread. sendPost first clears that thread's slot. It then encodes params as UTF-8 key=value
 * pairs joined by '&' and writes them with the given headers. On a 200 it reads the whole body
 * into the slot. getResult has to be called on the same thread afterwards, because another thread
 * sees only its own slot. getLoginUrl builds the account endpoint from the SDK's main URL.
 */
package com.solnomex.utils;

import com.mlgame.sdk.MLSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts the account requests. Each thread keeps the body of its own last answer.
 */
public class HttpProxy {

    /**
     * Per-thread, so that requests running on several worker threads don't overwrite each other's
     * answers.
     */
    private static final ThreadLocal<String> result = new ThreadLocal<String>();

    /**
     * The account API under the SDK main URL.
     */
    public static String getLoginUrl() {
        return MLSDK.getInstance().getMainURL() + "/api/account";
    }

    /**
     * A form POST of params with the given headers. True when the server answered 200; its body is
     * then what getResult gives on this thread.
     */
    public static boolean sendPost(String url, Map<String, String> params, Map<String, String> headers) {
        // Clearing first means a failed call never leaves an older answer for getResult to return.
        result.remove();
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // With two entries the body comes out like "a=1&b=x+y", since URLEncoder turns a
                // space into '+'; the order follows the map's iteration.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 returns before the body is read, so an error body is never
            // stored.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            result.set(bytes.toString("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block runs on every path, including the early non-200 return and an
            // IOException, so the connection is always disconnected.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null when this thread has not run sendPost or its last sendPost returned false.
     */
    public static String getResult() {
        return result.get();
    }
}
