/*
 * Flips Login's remember-password option and, through saveChecks, stores both options and redraws
 * their checkboxes; AutoLoginClickListener uses the same saveChecks, so both toggles save and show
 * the pair the same way.
 */
package com.solnomex.account;

import android.view.View;

import com.solnomex.utils.ResourceHelper;

/**
 * Toggles remember-password, stored as "flag1". Turning it off turns auto-login off too, since
 * auto-login shows on only with remember-password on.
 */
final class RememberPasswordClickListener implements View.OnClickListener {
    final Login login;

    RememberPasswordClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        login.rememberPassword = !login.rememberPassword;
        if (!login.rememberPassword) {
            login.autoLogin = false;
        }
        saveChecks(login);
    }

    /**
     * Stores both boxes and shows them as onCreate does: sl_tt_check_2 on, sl_tt_check_1 off.
     */
    static void saveChecks(Login login) {
        // commit writes synchronously on the calling thread and returns only once both flags are
        // stored.
        login.preferences.edit().putBoolean("flag1", login.rememberPassword).putBoolean("flag2", login.autoLogin).commit();
        // Each box takes its drawable from its own flag, e.g. remember on with auto off shows
        // sl_tt_check_2 then sl_tt_check_1.
        login.rememberCheckbox.setBackgroundResource(ResourceHelper.getIdentifier(login,
                login.rememberPassword ? "R.drawable.sl_tt_check_2" : "R.drawable.sl_tt_check_1"));
        login.autoLoginCheckbox.setBackgroundResource(ResourceHelper.getIdentifier(login,
                login.autoLogin ? "R.drawable.sl_tt_check_2" : "R.drawable.sl_tt_check_1"));
    }
}
