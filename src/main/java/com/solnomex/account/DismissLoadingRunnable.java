/*
 * Main-thread task posted by AutoLoginThread at the end of an auto-login attempt; it dismisses the
 * shared MLGame loading dialog if it is still showing.
 */
package com.solnomex.account;

final class DismissLoadingRunnable implements Runnable {
    final AutoLoginThread thread;

    DismissLoadingRunnable(AutoLoginThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        if (thread.runnable.game.loadingDialog != null && thread.runnable.game.loadingDialog.isShowing()) {
            thread.runnable.game.loadingDialog.dismiss();
        }
    }
}
