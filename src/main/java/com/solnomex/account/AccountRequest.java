/*
 * Helpers shared by the account screens' worker threads: post signs the request fields together
 * with the SDK header parameters under the app key, adds the signature as a header, and sends
 * everything to the login URL plus the given path.
 */
package com.solnomex.account;

import com.mlgame.sdk.MLSDK;
import com.mlgame.sdk.utils.MLHttpUtils;
import com.mlgame.sdk.utils.RSAUtils;
import com.solnomex.utils.HttpProxy;

import java.util.Map;

/**
 * Signs and posts a request to the account API, as LoginThread does it, for the screens' worker
 * threads.
 */
final class AccountRequest {

    /**
     * requestMap must hold every field, channelId included, since the signature covers them.
     */
    static boolean post(String path, Map<String, String> requestMap) {
        Map<String, String> headerMap = MLHttpUtils.getHeaderParams();
        headerMap.put("X-App-Sign", MLHttpUtils.Sign(requestMap, headerMap, MLSDK.getInstance().getAppKey()));
        // Callers read the server's answer afterwards from HttpProxy.getResult, and only when this
        // returns true.
        return HttpProxy.sendPost(HttpProxy.getLoginUrl() + path, requestMap, headerMap);
    }

    static String channelId() {
        return Integer.toString(MLSDK.getInstance().getCurrChannel());
    }

    /**
     * Passwords go out RSA-encrypted with the SDK public key.
     */
    static String encrypt(String password) {
        return RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(), "utf-8");
    }
}
