/*
 * Main-thread start of auto-login, posted by MLGame: it shows a cancellable loading dialog, stores
 * it in the shared game.loadingDialog, and then starts AutoLoginThread.
 */
package com.solnomex.account;

import android.app.Activity;

import com.solnomex.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

final class ShowLoadingRunnable implements Runnable {


    private final Activity activity;
    final MLGame game;

    ShowLoadingRunnable(MLGame game, Activity activity) {
        this.game = game;
        this.activity = activity;
    }

    @Override
    public final void run() {
        game.loadingDialog = LoadingDialog.createLoadingDialog(activity, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_5")), activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_6")),
                new LoadingCancelListener(this, activity));
        // The dialog is assigned before the thread starts, so the thread's later dismissal finds
        // it.
        game.loadingDialog.show();
        new AutoLoginThread(this, activity).start();
    }
}
