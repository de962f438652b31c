/*
 * Sends clicks on FindPassword to an action by view id: the submit and code buttons call the
 * screen's static methods, and the two navigation buttons open Login or MotifyPassword.
 */
package com.solnomex.account;

import android.view.View;

/**
 * Routes FindPassword's clicks by view id.
 */
final class FindPasswordClickListener implements View.OnClickListener {
    final FindPassword findPassword;

    FindPasswordClickListener(FindPassword findPassword) {
        this.findPassword = findPassword;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == findPassword.retrieveSubmitButton.getId()) {
            FindPassword.submitFindPassword(findPassword);
        } else if (v.getId() == findPassword.vcodeButton.getId()) {
            FindPassword.requestVcode(findPassword);
        } else if (v.getId() == findPassword.backToLoginButton.getId()) {
            // Both navigation branches pass close as true, so FindPassword finishes once the next
            // screen starts.
            OpenScreenClickListener.open(findPassword, Login.class, true);
        } else if (v.getId() == findPassword.findPasswordButton.getId()) {
            OpenScreenClickListener.open(findPassword, MotifyPassword.class, true);
        }
    }
}
