/*
 * Checks Login's name and password fields before starting a login, toasting through message 10 for
 * the first empty one.
 */
package com.solnomex.account;

import android.view.View;

import com.solnomex.utils.ResourceHelper;

/**
 * Login's button: an empty name or password gets its toast and sends nothing.
 */
final class LoginClickListener implements View.OnClickListener {
    final Login login;

    LoginClickListener(Login login) {
        this.login = login;
    }

    @Override
    public final void onClick(View v) {
        // Both values are trimmed, so input of only spaces counts as empty and surrounding spaces
        // never reach startLogin.
        String username = login.usernameInput.getText().toString().trim();
        String password = login.passwordInput.getText().toString().trim();
        if ("".equals(username)) {
            login.showMessage(10, login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_2")));
            return;
        }
        // The name is checked first, so with both empty only the name toast shows.
        if ("".equals(password)) {
            login.showMessage(10, login.getString(ResourceHelper.getIdentifier(login, "R.string.ml_tt_login_3")));
            return;
        }
        Login.startLogin(login, username, password);
    }
}
