/*
 * Sends a password change for one user off the main thread and reports progress to the
 * MotifyPassword screen by message id. The current and new passwords are each RSA-encrypted with
 * the SDK public key before a signed POST to the Passwd endpoint. The raw response goes back with
 * id 17 for MotifyPasswordHandler to parse.
 */
package com.solnomex.account;

import android.util.Log;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;
import com.mlgame.sdk.MLSDK;
import com.mlgame.sdk.utils.MLHttpUtils;
import com.mlgame.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class ChangePasswordThread extends Thread {
    private final String userName;
    private final String password;
    private final String newPassword;
    final MotifyPassword activity;


    ChangePasswordThread(MotifyPassword activity, String userName, String password, String newPassword) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
        this.newPassword = newPassword;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
        requestMap.put("userName", userName);
        requestMap.put("password", RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(),"utf-8"));
        // The old value goes under password and the new one under npassword, each encrypted
        // separately.
        requestMap.put("npassword", RSAUtils.encrypt(newPassword, MLSDK.getInstance().getPublicKey(),"utf-8"));
        Map<String, String> headerMap = MLHttpUtils.getHeaderParams();
        headerMap.put("X-App-Sign", MLHttpUtils.Sign(requestMap, headerMap, MLSDK.getInstance().getAppKey()));

        // 11: show loading, 17: password change result, 10: toast, 12: hide loading
        activity.sendMessage(11, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_9")));
        boolean posted = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Passwd", requestMap, headerMap);
        Log.e("MANWEI", "flag:" + posted);
        if (posted) {
            activity.sendMessage(17, HttpProxy.getResult());
        } else {
            // A false result means the POST failed, so a toast with a resource string is shown
            // instead of a response.
            activity.sendMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_17")));
        }
        // Sent on both paths, so the dialog opened by id 11 is always hidden last.
        activity.sendMessage(12, null);
    }
}
