/*
 * Runs MotifyPassword UI work on the handler's thread. Besides the toast and the loading dialog,
 * it parses the JSON response of a password change, carried by id 17 or 18. On result 200 it
 * returns to the Login screen.
 */
package com.solnomex.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.solnomex.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class MotifyPasswordHandler extends Handler {

    final MotifyPassword activity;

    MotifyPasswordHandler(MotifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            case 10: // toast
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            case 11: // show loading dialog
                // Dismissing the old dialog before replacing the reference keeps at most one
                // loading dialog on screen.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.loadingDialog = LoadingDialog.createLoadingDialog(activity, msg.obj.toString(), null, null);
                activity.loadingDialog.show();
                return;
            case 12: // hide loading dialog
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                return;
            case 17:
            case 18:

                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    if (json.getInt("result") == 200) {
                        // The success toast is queued as a separate id 10 message, so it is shown
                        // after this message completes.
                        activity.sendMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_20")));
                        activity.startActivity(new Intent(activity, Login.class));
                        activity.finish();
                        return;
                    }
                    // Any other result shows the server's msg text and leaves the screen open for
                    // another try.
                    activity.sendMessage(10, json.getString("msg"));
                    return;
                } catch (JSONException e) {
                    // A response that is not valid JSON, or lacks result or msg, only prints a
                    // stack trace, and the user sees no message.
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            default:
                break;
        }
    }

}
