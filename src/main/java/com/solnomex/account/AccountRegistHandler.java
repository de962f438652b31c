/*
 * Turns messages posted by registration code into UI work for an AccountRegist screen: toasts, one
 * replaceable loading dialog kept in regist.dialog, and the registration response handed on for
 * parsing.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.solnomex.utils.LoadingDialog;

/**
 * Runs AccountRegist UI work on the handler's thread. Ids: 10 toast, 11/12 show/hide loading, 15
 * register result.
 */
final class AccountRegistHandler extends Handler {

    /**
     * The activity whose dialog field this handler replaces and dismisses; it is also the Context
     * for toasts.
     */
    private final AccountRegist regist;

    AccountRegistHandler(AccountRegist regist) {
        this.regist = regist;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what)
        {
            case 10: // toast
                Toast.makeText(regist, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case 11: // show loading dialog
                // The earlier dialog is dismissed before its reference is overwritten, so at most
                // one loading dialog stays on screen.
                if (regist.dialog != null) {
                    regist.dialog.dismiss();
                }
                regist.dialog = LoadingDialog.createLoadingDialog(regist, msg.obj.toString(), null, null);
                regist.dialog.show();

                break;
            case 12: // hide loading dialog

                if (regist.dialog != null && regist.dialog.isShowing()) {
                    regist.dialog.dismiss();
                }

                break;

            case 15:

                // Ids 10, 11 and 15 call toString on obj, so their senders must attach text.
                Log.d("Regist", msg.obj.toString());
                AccountRegist.handleRegistResult(regist, msg.obj.toString());
                break;

            default:
                break;
        }
    }

}
