/*
 * Runs FindPassword's code-button countdown on its own thread, lowering the shared leftTime each
 * second and posting every value to the UI thread for updateVcodeButton.
 */
package com.solnomex.account;

import android.os.SystemClock;

/**
 * Counts the code button down once a second. The screen is marked counting down as soon as the
 * thread is made, so a second tap can't start another.
 */
final class FindPasswordCountdownThread extends Thread {
    final FindPassword findPassword;

    FindPasswordCountdownThread(FindPassword findPassword, int seconds) {
        this.findPassword = findPassword;
        FindPassword.markCountingDown(findPassword);
        findPassword.leftTime = seconds;
    }

    @Override
    public final void run() {
        // leftTime is read back each tick, since a failed code request sets it to 1.
        while (findPassword.leftTime > 0) {
            showSeconds(findPassword.leftTime);
            // Example: a 60-second start shows 60, 59, down to 1 at one-second steps, then 0,
            // roughly a minute in all.
            SystemClock.sleep(1000);
            findPassword.leftTime--;
        }
        // A final 0 is posted after the loop, so the button always gets a closing update.
        showSeconds(0);
    }

    private void showSeconds(final int seconds) {
        findPassword.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FindPassword.updateVcodeButton(findPassword, seconds);
            }
        });
    }
}
