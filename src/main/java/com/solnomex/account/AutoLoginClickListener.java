package com.solnomex.account;

import android.view.View;

import com.solnomex.utils.ResourceHelper;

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
        login.preferences.edit().putBoolean("flag1", login.rememberPassword).putBoolean("flag2", login.autoLogin).commit();
        login.rememberCheckbox.setBackgroundResource(ResourceHelper.getIdentifier(login,
                login.rememberPassword ? "R.drawable.sl_tt_check_2" : "R.drawable.sl_tt_check_1"));
        login.autoLoginCheckbox.setBackgroundResource(ResourceHelper.getIdentifier(login,
                login.autoLogin ? "R.drawable.sl_tt_check_2" : "R.drawable.sl_tt_check_1"));
    }
}
