/*
 * Asks for an SmsLogin code for a phone number from a worker thread, passing the signed answer to
 * onVcodeResult, or a failure toast to the screen.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send a login code to the phone number.
 */
final class VcodeRequestThread extends Thread {
    private final String phone;
    final SmsLogin smsLogin;

    VcodeRequestThread(SmsLogin smsLogin, String phone) {
        this.smsLogin = smsLogin;
        this.phone = phone;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("channelId", AccountRequest.channelId());
        requestMap.put("userName", phone);
        if (AccountRequest.post("/Vcode", requestMap)) {
            // onVcodeResult runs on this worker thread, not through the screen's handler.
            smsLogin.onVcodeResult(HttpProxy.getResult());
        } else {
            // Ends the countdown as a failed answer does.
            smsLogin.remainingSeconds = 1;
            // The toast goes out as message 10, so the handler shows it on its own thread.
            smsLogin.sendMessage(10, smsLogin.getString(ResourceHelper.getIdentifier(smsLogin, "R.string.ml_tt_login_10")));
        }
    }
}
