// Stand-in for the outside game SDK's MLHttpUtils class: request headers and the
// request signature. Sign and the constants use no Android class (the test server calls them).
package com.mlgame.sdk.utils;

import com.mlgame.sdk.MLSDK;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sign merges the request and header maps sorted by key, with headers overriding equal keys, and
 * drops X-App-Sign. It joins the k=v pairs with &, appends &key= and the app key, then returns the
 * lowercase hex MD5.
 */
public class MLHttpUtils {
    public static final String HEADER_APP_ID = "X-App-Id";
    public static final String HEADER_CHANNEL_ID = "X-Channel-Id";
    public static final String HEADER_TIMESTAMP = "X-Timestamp";
    public static final String HEADER_APP_SIGN = "X-App-Sign";

    public static Map<String, String> getHeaderParams() {
        MLSDK sdk = MLSDK.getInstance();
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_APP_ID, sdk.getAppID());
        headers.put(HEADER_CHANNEL_ID, String.valueOf(sdk.getCurrChannel()));
        headers.put(HEADER_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        return headers;
    }

    public static String Sign(Map<String, String> requestMap, Map<String, String> headerMap, String appKey) {
        TreeMap<String, String> all = new TreeMap<>();
        if (requestMap != null) {
            all.putAll(requestMap);
        }
        if (headerMap != null) {
            all.putAll(headerMap);
        }
        all.remove(HEADER_APP_SIGN);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
