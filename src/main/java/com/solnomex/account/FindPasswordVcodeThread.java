/*
 * Asks for a FindPassword reset code from a worker thread, posting the channel and user name
 * signed through AccountRequest and passing the answer to handleVcodeResult, or a failure toast to
 * the screen.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send a password reset code for the user name.
 */
final class FindPasswordVcodeThread extends Thread {
    private final String username;
    final FindPassword findPassword;

    FindPasswordVcodeThread(FindPassword findPassword, String username) {
        this.findPassword = findPassword;
        this.username = username;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("channelId", AccountRequest.channelId());
        requestMap.put("userName", username);
        if (AccountRequest.post("/Vcode", requestMap)) {
            // handleVcodeResult runs on this worker thread, not through the screen's handler.
            FindPassword.handleVcodeResult(findPassword, HttpProxy.getResult());
        } else {
            // Ends the countdown as a failed answer does.
            findPassword.leftTime = 1;
            // The toast is posted as message 10, since views must only be touched from the UI
            // thread.
            findPassword.showMessage(10, findPassword.getString(ResourceHelper.getIdentifier(findPassword, "R.string.ml_tt_login_10")));
        }
    }
}
