/*
 * Click handler for the loading dialog's cancel button during auto-login: it closes the dialog,
 * turns auto-login off and opens the Login screen.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class LoadingCancelListener implements View.OnClickListener {
    final ShowLoadingRunnable runnable;
    private final Activity activity;

    LoadingCancelListener(ShowLoadingRunnable runnable, Activity activity) {
        this.runnable = runnable;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (runnable.game.loadingDialog != null && runnable.game.loadingDialog.isShowing()) {
            runnable.game.loadingDialog.dismiss();
        }

        // Clearing the flag makes AutoLoginThread skip its request if it is still in its
        // two-second wait; a request already sent is not stopped.
        runnable.game.autoLoginEnabled = false;
        Intent intent = new Intent(activity, Login.class);
        activity.startActivity(intent);
    }
}
