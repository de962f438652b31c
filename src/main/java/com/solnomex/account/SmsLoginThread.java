/*
 * Posts a phone-and-code login from a worker thread and passes the answer to SmsLogin as message
 * 13; when the post fails, it reports -1 to the login callback and toasts through message 10.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with the phone number and its code on a worker thread.
 */
final class SmsLoginThread extends Thread {
    private final String phone;
    private final String vcode;
    final SmsLogin smsLogin;

    SmsLoginThread(SmsLogin smsLogin, String phone, String vcode) {
        this.smsLogin = smsLogin;
        this.phone = phone;
        this.vcode = vcode;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("channelId", AccountRequest.channelId());
        // The phone number travels in the userName field.
        requestMap.put("userName", phone);
        requestMap.put("vcode", vcode);
        if (AccountRequest.post("/SmsLogin", requestMap)) {
            smsLogin.sendMessage(13, HttpProxy.getResult());
        } else {
            // Only a failed post reports -1 here, as in LoginThread.
            MLGame.getInstance().getLoginCallback().onFailure(-1);
            // No loading dialog is shown or hidden on either branch, unlike the registration and
            // reset threads.
            smsLogin.sendMessage(10, smsLogin.getString(ResourceHelper.getIdentifier(smsLogin, "R.string.ml_tt_login_10")));
        }
    }
}
