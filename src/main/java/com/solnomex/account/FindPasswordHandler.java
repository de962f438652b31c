/*
 * Performs FindPassword's UI work for messages sent by its worker threads, on the looper the
 * handler was created on, keeping at most one loading dialog in findPassword.dialog.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solnomex.utils.LoadingDialog;

/**
 * Runs FindPassword UI work on the handler's thread. Ids: 10 toast, 11/12 show/hide loading, 18
 * reset result.
 */
final class FindPasswordHandler extends Handler {

    private final FindPassword findPassword;

    FindPasswordHandler(FindPassword findPassword) {
        this.findPassword = findPassword;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10: // toast
                // msg.obj must not be null, because toString is called on it; the threads send a
                // string.
                Toast.makeText(findPassword, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11: // show loading dialog
                // An earlier dialog is dismissed before it is replaced, so repeated 11 messages
                // never leave two open.
                if (findPassword.dialog != null) {
                    findPassword.dialog.dismiss();
                }
                findPassword.dialog = LoadingDialog.createLoadingDialog(findPassword, msg.obj.toString(), null, null);
                findPassword.dialog.show();
                break;
            case 12: // hide loading dialog
                // With no dialog, or one already closed, a 12 does nothing, so a second 12 is
                // simply ignored.
                if (findPassword.dialog != null && findPassword.dialog.isShowing()) {
                    findPassword.dialog.dismiss();
                }
                break;
            case 18:
                FindPassword.handleFindPasswordResult(findPassword, msg.obj.toString());
                break;
            default:
                break;
        }
    }
}
