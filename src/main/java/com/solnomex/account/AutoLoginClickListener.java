/*
 * Flips Login's auto-login option on each tap, then saves and redraws both option checkboxes
 * through saveChecks.
 */
package com.solnomex.account;

import android.view.View;

/**
 * Toggles auto-login, stored as "flag2". Turning it on turns remember-password on too, since
 * auto-login shows on only with remember-password on.
 */
final class AutoLoginClickListener implements View.OnClickListener {
    final Login login;

    AutoLoginClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        login.autoLogin = !login.autoLogin;
        if (login.autoLogin) {
            login.rememberPassword = true;
        }
        // Both flags are stored together, so turning auto-login on also stores flag1 as true.
        RememberPasswordClickListener.saveChecks(login);
    }
}
