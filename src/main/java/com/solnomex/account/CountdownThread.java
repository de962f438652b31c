/*
 * Runs SmsLogin's code-button countdown on its own thread, lowering the shared remainingSeconds
 * each second and posting every value to the UI thread for updateVcodeButton.
 */
package com.solnomex.account;

import android.os.SystemClock;

/**
 * Counts SmsLogin's code button down once a second. The screen is marked counting down as soon as
 * the thread is made, so a second tap can't start another.
 */
final class CountdownThread extends Thread {
    final SmsLogin smsLogin;

    CountdownThread(SmsLogin smsLogin, int seconds) {
        this.smsLogin = smsLogin;
        smsLogin.setCountingDown();
        smsLogin.remainingSeconds = seconds;
    }

    @Override
    public final void run() {
        // remainingSeconds is read back each tick, since a failed code request sets it to 1.
        while (smsLogin.remainingSeconds > 0) {
            showSeconds(smsLogin.remainingSeconds);
            // Example: starting from 60, the button shows 60 down to 1 at one-second steps, then
            // 0.
            SystemClock.sleep(1000);
            smsLogin.remainingSeconds--;
        }
        // Posting 0 after the loop gives the button a last update even if the loop never ran.
        showSeconds(0);
    }

    private void showSeconds(final int seconds) {
        smsLogin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smsLogin.updateVcodeButton(seconds);
            }
        });
    }
}
