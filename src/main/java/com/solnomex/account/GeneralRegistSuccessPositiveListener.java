/*
 * Handles the GeneralRegist success dialog's confirm button by dismissing the dialog only.
 */
package com.solnomex.account;

import android.content.DialogInterface;

/**
 * The success dialog's button: closes the dialog, whose dialog listener then closes GeneralRegist.
 */
final class GeneralRegistSuccessPositiveListener implements DialogInterface.OnClickListener {
    final GeneralRegist regist;

    GeneralRegistSuccessPositiveListener(GeneralRegist regist) {
        this.regist = regist;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing fires the dialog's dismiss listener, which finishes the screen.
        dialog.dismiss();
    }
}
