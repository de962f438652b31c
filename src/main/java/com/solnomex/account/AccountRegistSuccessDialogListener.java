/*
 * Finishes AccountRegist when its success dialog is dismissed.
 */
package com.solnomex.account;

import android.content.DialogInterface;

/**
 * Closes AccountRegist once its success dialog has closed.
 */
final class AccountRegistSuccessDialogListener implements DialogInterface.OnDismissListener {
    final AccountRegist regist;

    AccountRegistSuccessDialogListener(AccountRegist regist) {
        this.regist = regist;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Finishing on dismiss rather than on the button keeps the screen up until the dialog has
        // gone.
        regist.finish();
    }
}
