/*
 * Sends SmsLogin's clicks to an action by view id: request a code, log in, open the service
 * screen, or go back to Login.
 */
package com.solnomex.account;

import android.view.View;

/**
 * Routes SmsLogin's clicks by view id.
 */
final class SmsLoginClickListener implements View.OnClickListener {
    final SmsLogin smsLogin;

    SmsLoginClickListener(SmsLogin smsLogin) {
        this.smsLogin = smsLogin;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == smsLogin.getVcodeButton.getId()) {
            smsLogin.getPhoneVcode();
        } else if (v.getId() == smsLogin.submitButton.getId()) {
            smsLogin.smsLogin();
        } else if (v.getId() == smsLogin.serviceButton.getId()) {
            // The service screen opens over SmsLogin, which stays running.
            OpenScreenClickListener.open(smsLogin, ServiceGame.class, false);
        } else if (v.getId() == smsLogin.loginModeButton.getId() || v.getId() == smsLogin.backToLoginButton.getId()) {
            OpenScreenClickListener.open(smsLogin, Login.class, true);
        }
    }
}
