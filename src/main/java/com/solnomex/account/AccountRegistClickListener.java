/*
 * Sends each click on AccountRegist to one action by comparing the clicked view's id with the
 * screen's button ids; a click whose id matches none of them does nothing.
 */
package com.solnomex.account;

import android.view.View;

/**
 * Routes AccountRegist's clicks by view id.
 */
final class AccountRegistClickListener implements View.OnClickListener {
    final AccountRegist regist;

    AccountRegistClickListener(AccountRegist regist) {
        this.regist = regist;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == regist.registButton.getId()) {
            // This registration takes its name and password back to Login.
            AccountRegist.markRegistType(regist);
            AccountRegist.submitRegist(regist);
        } else if (v.getId() == regist.vcodeButton.getId()) {
            AccountRegist.requestVcode(regist);
        } else if (v.getId() == regist.userServiceButton.getId()) {
            // The service screen opens over AccountRegist and leaves it running, while the SMS and
            // back buttons finish it.
            OpenScreenClickListener.open(regist, ServiceGame.class, false);
        } else if (v.getId() == regist.smsLoginButton.getId()) {
            OpenScreenClickListener.open(regist, SmsLogin.class, true);
        } else if (v.getId() == regist.backToLoginButton.getId()) {
            OpenScreenClickListener.open(regist, Login.class, true);
        }
    }
}
