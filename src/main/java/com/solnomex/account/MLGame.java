/*
 * Entry point for starting a login: a lazily created singleton that either runs auto-login or
 * opens the Login screen. It holds state shared with the auto-login classes in this package,
 * namely the AccountInfo preferences, the autoLoginEnabled flag and the loading dialog. It also
 * holds the callback that login code reports to through getLoginCallback.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mlgame.sdk.MLSDK;

import java.util.List;

public class MLGame {

    private boolean autoLogin;

    private static MLGame instance = null;
    private OnLoginListener loginCallBack;
    SharedPreferences preferences;
    boolean autoLoginEnabled;

    Dialog loadingDialog;

    public MLGame() {

    }

    public static MLGame getInstance() {
        if (instance == null)
            instance = new MLGame();
        return instance;
    }

    /**
     * The callback is stored before the checks, so even a rejected call replaces the previous one,
     * and a null callback clears it.
     */
    public void Login(Activity activity, OnLoginListener callBack) {
        loginCallBack = callBack;
        if (loginCallBack == null) {
            Log.e("MLSDK", "MGame loginCallBack is null");
            return;
        }
        if (activity == null) {
            Log.e("MLSDK", "MGame login activity is null");
            return;
        }

        // If the Login screen is already in front, nothing is started, which keeps repeated calls
        // from stacking screens.
        if (isTopActivity()) {
            return;
        }
        preferences = activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        autoLoginEnabled = preferences.getBoolean("bAutoLogin", false);
        autoLogin = preferences.getBoolean("flag2", false);
        // Auto-login needs both stored flags to be true; a successful SMS login sets both, and the
        // back button on MotifyPassword clears bAutoLogin.
        if (autoLoginEnabled && autoLogin) {
            doAutoLogin(activity);
        } else {
            startActivity(activity);
        }

    }


    private void doAutoLogin(Activity activity) {
        MLSDK.getInstance().runOnMainThread(new ShowLoadingRunnable(this, activity));
    }

    public void startActivity(Activity activity) {
        Intent i = new Intent(activity, Login.class);
        activity.startActivity(i);
    }

    private boolean isTopActivity() {

        boolean isTop = false;

        if (MLSDK.getInstance().getContext() == null)
            return false;
        ActivityManager am = (ActivityManager) MLSDK.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> activities = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo currentActivity = activities.get(0);
        ComponentName cn = currentActivity.topActivity;

        Log.d("classname", "isTopActivity = " + cn.getClassName());
        // This is a substring match, so any top activity whose class name contains Login's full
        // name counts.
        int i = cn.getClassName().indexOf("com.solnomex.account.Login");
        isTop = i != -1;
        Log.d("classname", "isTop = " + isTop);
        return isTop;


    }

    public OnLoginListener getLoginCallback() {
        return loginCallBack;
    }

}
