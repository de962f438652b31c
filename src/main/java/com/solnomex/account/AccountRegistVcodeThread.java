/*
 * Asks for an AccountRegist registration code from a worker thread, posting the channel and user
 * name signed through AccountRequest and passing the answer to handleVcodeResult, or a failure
 * toast to the screen.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send a registration code to the account name.
 */
final class AccountRegistVcodeThread extends Thread {
    private final String name;
    final AccountRegist regist;

    AccountRegistVcodeThread(AccountRegist regist, String name) {
        this.regist = regist;
        this.name = name;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("channelId", AccountRequest.channelId());
        requestMap.put("userName", name);
        if (AccountRequest.post("/Vcode", requestMap)) {
            // handleVcodeResult is called on this worker thread, not through the screen's handler.
            AccountRegist.handleVcodeResult(regist, HttpProxy.getResult());
        } else {
            // Ends the countdown as a failed answer does.
            regist.leftTime = 1;
            // The toast is posted as message 10, since this thread must not touch views.
            regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_10")));
        }
    }
}
