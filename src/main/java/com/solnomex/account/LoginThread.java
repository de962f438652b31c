/*
 * Performs a username and password login off the main thread for the Login screen and reports
 * through Login.showMessage ids. The password is RSA-encrypted with the SDK public key, and the
 * request is signed before the POST to the Login endpoint.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.mlgame.sdk.MLSDK;
import com.mlgame.sdk.utils.MLHttpUtils;
import com.mlgame.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class LoginThread extends Thread {

    private final String userName;
    private final String password;
    final Login login;

    LoginThread(Login login, String userName, String password) {
        this.login = login;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        requestMap.put("userName", userName);
        requestMap.put("password", RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(),"utf-8"));

        Map<String, String> headerMap = MLHttpUtils.getHeaderParams();
        headerMap.put("X-App-Sign", MLHttpUtils.Sign(requestMap, headerMap, MLSDK.getInstance().getAppKey()));

        // 11: show loading, 13: login result, 10: toast, 12: hide loading
        login.showMessage(11, login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_1")));
        if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Login", requestMap, headerMap)) {
            // The raw response body goes to Login under id 13; no parsing happens here.
            login.showMessage(13, HttpProxy.getResult());
        } else {
            // On a failed POST the login callback is told -1 before the toast is queued.
            MLGame.getInstance().getLoginCallback().onFailure(-1);
            login.showMessage(10, login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_7")));
        }

        // Queued on both paths, so the loading dialog is hidden.
        login.showMessage(12, null);
    }
}
