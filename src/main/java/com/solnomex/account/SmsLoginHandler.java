/*
 * Performs SmsLogin's UI work for messages from its worker threads: it toasts or passes the login
 * answer to onSmsLoginResult, and shows no loading dialog.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Runs SmsLogin UI work on the handler's thread. Ids: 10 toast, 13 login result.
 */
final class SmsLoginHandler extends Handler {

    private final SmsLogin smsLogin;

    SmsLoginHandler(SmsLogin smsLogin) {
        this.smsLogin = smsLogin;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: // toast
                // msg.obj must not be null, since toString is called on it.
                Toast.makeText(smsLogin, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 13:
                smsLogin.onSmsLoginResult(msg.obj.toString());
                break;
            default:
                break;
        }
    }
}
