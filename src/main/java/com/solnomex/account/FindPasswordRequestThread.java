/*
 * Submits a FindPassword reset from a worker thread: it packs the user name, code and new password
 * into signed fields, wraps the post in loading messages, and routes the answer to message 18 or a
 * network-failure toast.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password with the code on a worker thread.
 */
final class FindPasswordRequestThread extends Thread {
    private final String username;
    private final String vcode;
    private final String newPassword;
    final FindPassword findPassword;

    FindPasswordRequestThread(FindPassword findPassword, String username, String vcode, String newPassword) {
        this.findPassword = findPassword;
        this.username = username;
        this.vcode = vcode;
        this.newPassword = newPassword;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("channelId", AccountRequest.channelId());
        requestMap.put("userName", username);
        requestMap.put("vcode", vcode);
        // Only the new password is RSA-encrypted; the name and code go as entered.
        requestMap.put("npassword", AccountRequest.encrypt(newPassword));

        // 11: show loading, 18: reset result, 10: toast, 12: hide loading
        findPassword.showMessage(11, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_18")));
        if (AccountRequest.post("/FindPasswd", requestMap)) {
            findPassword.showMessage(18, HttpProxy.getResult());
        } else {
            findPassword.showMessage(10, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_10")));
        }
        // Sent after either branch, so the loading dialog from message 11 is always asked to
        // close.
        findPassword.showMessage(12, null);
    }
}
