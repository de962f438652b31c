/*
 * Builds the modal progress dialog from resources looked up by name: a message, plus a cancel
 * button only when the caller passes text for it.
 */
package com.solnomex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The spinner dialog that the account screens show while a request runs.
 */
public class LoadingDialog {

    /**
     * The cancel button shows only when cancelText is given, and then runs cancelListener.
     */
    public static Dialog createLoadingDialog(Context context, String message, String cancelText,
                                             View.OnClickListener cancelListener) {
        // The layout is inflated with no parent view; the ids come from ResourceHelper, so a wrong
        // name gives id 0.
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "R.layout.sl_tt_loading"), null);
        TextView tipText = (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.tipTextView"));
        tipText.setText(message);
        if (cancelText != null) {
            // Without cancelText the button is left as the layout defines it.
            Button cancelButton = (Button) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_cancel"));
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(cancelListener);
        }
        Dialog dialog = new Dialog(context, ResourceHelper.getIdentifier(context, "R.style.loading_tt_dialog"));
        // With cancelable off, the back key does not close the dialog, so closing it is up to the
        // caller or the cancel listener.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }
}
