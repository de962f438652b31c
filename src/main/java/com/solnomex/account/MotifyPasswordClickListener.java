/*
 * Handles all three MotifyPassword buttons by comparing the clicked view's id. The back and
 * find-password buttons leave the screen, and submit validates the three inputs before starting a
 * ChangePasswordThread.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.solnomex.utils.ResourceHelper;

final class MotifyPasswordClickListener implements View.OnClickListener {
    final MotifyPassword activity;

    MotifyPasswordClickListener(MotifyPassword activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        if (v.getId() == activity.backToLoginButton.getId()) {
            // Clearing bAutoLogin makes the next MLGame.Login open the Login screen instead of
            // auto-login.
            activity.preferences.edit().putBoolean("bAutoLogin", false).commit();
            intent = new Intent(activity, Login.class);
        } else if (v.getId() == activity.findPasswordButton.getId()) {
            intent = new Intent();
            intent.setClass(activity, FindPassword.class);
        } else if (v.getId() == activity.submitButton.getId()) {
            String userName = activity.usernameEdit.getText().toString().trim();
            String oldPassword = activity.oldPasswordEdit.getText().toString().trim();
            String newPassword = activity.newPasswordEdit.getText().toString().trim();
            // Fields are checked in the order username, old password, new password; the first
            // empty one gets its own toast and stops the submit.
            if (userName == null || "".equals(userName)) {//ml_tt_login_14
                activity.sendMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_14")));
                return;
            }
            if (oldPassword == null || "".equals(oldPassword)) {
                activity.sendMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_15")));
                return;
            }
            if (newPassword == null || "".equals(newPassword)) {
                activity.sendMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_16")));
                return;
            }
            // The screen stays open; MotifyPasswordHandler closes it after a 200 response.
            new ChangePasswordThread(activity, userName, oldPassword, newPassword).start();
            return;
        } else {
            return;
        }
        // Reached only by the two navigation branches, which replace this screen with the new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
