/*
 * Handles the AccountRegist success dialog's confirm button by dismissing the dialog and nothing
 * more.
 */
package com.solnomex.account;

import android.content.DialogInterface;

/**
 * The success dialog's button: closes the dialog, whose dialog listener then closes AccountRegist.
 */
final class AccountRegistSuccessPositiveListener implements DialogInterface.OnClickListener {
    final AccountRegist regist;

    AccountRegistSuccessPositiveListener(AccountRegist regist) {
        this.regist = regist;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing fires the dialog's dismiss listener, which finishes the screen.
        dialog.dismiss();
    }
}
