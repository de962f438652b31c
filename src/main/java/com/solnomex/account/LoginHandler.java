/*
 * Performs Login's UI work for messages from its worker threads, on the looper the handler was
 * created on, keeping at most one loading dialog in login.dialog.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solnomex.utils.LoadingDialog;

/**
 * Runs Login's UI work on the handler's thread. Ids: 10 toast, 11/12 show/hide loading, 13 login
 * result.
 */
final class LoginHandler extends Handler {

    private final Login login;

    LoginHandler(Login login) {
        this.login = login;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: // toast
                // msg.obj must not be null, since toString is called on it.
                Toast.makeText(login, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11: // show loading dialog
                // Any earlier dialog is dismissed before a new one is made, so repeated 11
                // messages never stack dialogs.
                if (login.dialog != null) {
                    login.dialog.dismiss();
                }
                login.dialog = LoadingDialog.createLoadingDialog(login, msg.obj.toString(), null, null);
                login.dialog.show();
                break;
            case 12: // hide loading dialog
                // A 12 with no dialog, or one already closed, does nothing.
                if (login.dialog != null && login.dialog.isShowing()) {
                    login.dialog.dismiss();
                }
                break;
            case 13:
                login.handleLoginResult(msg.obj.toString());
                break;
            default:
                break;
        }
    }
}
