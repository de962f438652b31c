/*
 * Runs AccountRegist's code-button countdown on its own thread, lowering the shared leftTime each
 * second and posting every value to the UI thread.
 */
package com.solnomex.account;

import android.os.SystemClock;

/**
 * Counts the code button down once a second. The screen is marked counting down as soon as the
 * thread is made, so a second tap can't start another.
 */
final class AccountRegistCountdownThread extends Thread {
    final AccountRegist regist;

    AccountRegistCountdownThread(AccountRegist regist, int seconds) {
        this.regist = regist;
        AccountRegist.markCountingDown(regist);
        regist.leftTime = seconds;
    }

    @Override
    public final void run() {
        // leftTime is read back each tick, since a failed code request sets it to 1.
        while (regist.leftTime > 0) {
            showSeconds(regist.leftTime);
            // Example: 60 seconds shows 60, 59 and so on down to 1, then 0, about one minute in
            // all.
            SystemClock.sleep(1000);
            regist.leftTime--;
        }
        // Sent after the loop, so updateVcodeButton always ends on 0, even when the loop never
        // ran.
        showSeconds(0);
    }

    private void showSeconds(final int seconds) {
        regist.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AccountRegist.updateVcodeButton(regist, seconds);
            }
        });
    }
}
