/*
 * Builds the registration-success dialog from app resources looked up by name, with a single
 * confirm button; the Builder stores a click listener and a dismiss listener, and create attaches
 * the first to the button and the second to the dialog.
 */
package com.solnomex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The "registration succeeded" dialog, with its words from the app's strings.
 */
public class CustomDialog extends Dialog {

    /**
     * theme is a style resource id; create passes the one named Dialog_tt.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnDismissListener dialogListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * positiveListener runs when the button is pressed, dialogListener when the dialog closes.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnDismissListener dialogListener) {
            this.positiveListener = positiveListener;
            this.dialogListener = dialogListener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
            // Inflating with no parent means the layout root's own layout_ attributes are not
            // applied by the inflater.
            View view = LayoutInflater.from(context).inflate(ResourceHelper.getIdentifier(context, "R.layout.ml_tt_warn"), null);
            ((TextView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.title")))
                    .setText(ResourceHelper.getIdentifier(context, "R.string.ml_tt_reg_tishi"));
            ((TextView) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.message")))
                    .setText(ResourceHelper.getIdentifier(context, "R.string.ml_tt_reg_tsnr"));
            Button okButton = (Button) view.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok"));
            okButton.setText(ResourceHelper.getIdentifier(context, "R.string.ml_tt_reg_queding"));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button calls the listener with this dialog and BUTTON_POSITIVE, so a
                    // listener written for an AlertDialog button fits; closing the dialog is left
                    // to the listener.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // The dismiss listener runs on any dismiss of the dialog, not only one caused by the
            // button.
            dialog.setOnDismissListener(dialogListener);
            // Not cancelable, so the back key and outside touches leave it open.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
