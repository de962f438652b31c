/*
 * Runs one auto-login attempt off the main thread after ShowLoadingRunnable has shown the loading
 * dialog. It waits, rechecks the shared MLGame flag, and posts the stored refresh token. On
 * success it reports to the login callback and saves the returned token; otherwise it opens the
 * Login screen. The dialog is dismissed back on the main thread through DismissLoadingRunnable.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.solnomex.utils.HttpProxy;
import com.mlgame.sdk.MLSDK;
import com.mlgame.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class AutoLoginThread extends Thread {
    final ShowLoadingRunnable runnable;
    private final Activity activity;


    AutoLoginThread(ShowLoadingRunnable runnable, Activity activity) {
        this.runnable = runnable;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The two-second wait gives LoadingCancelListener time to clear autoLoginEnabled; once the
        // check below has passed, cancelling no longer stops the request.
        SystemClock.sleep(2000);

        if (runnable.game.autoLoginEnabled) {
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
            // A missing token is sent as an empty string.
            requestMap.put("refreshToken", runnable.game.preferences.getString("refreshToken", ""));
            Map<String, String> headerMap = MLHttpUtils.getHeaderParams();
            // The signature covers both maps, so it must be computed after every request and
            // header entry is in place.
            headerMap.put("X-App-Sign", MLHttpUtils.Sign(requestMap, headerMap, MLSDK.getInstance().getAppKey()));

            if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/AutoLogin", requestMap, headerMap)) {
                try {
                    JSONObject json = new JSONObject(HttpProxy.getResult());
                    if (json.getInt("result") == 200) {
                        MLGame.getInstance().getLoginCallback().onSuccess(json.getJSONObject("data"));
                        JSONObject data = json.getJSONObject("data");
                        runnable.game.preferences.edit().putString("refreshToken", data.getString("refreshToken")).commit();
                        runnable.game.preferences.edit().putBoolean("bAutoLogin", true).commit();
                    } else {
                        Intent intent = new Intent(activity, Login.class);
                        activity.startActivity(intent);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                Intent intent = new Intent(activity, Login.class);
                activity.startActivity(intent);
            }
            // Reached after either outcome, but only while autoLoginEnabled was true at the check.
            MLSDK.getInstance().runOnMainThread(new DismissLoadingRunnable(this));
        }

    }
}
