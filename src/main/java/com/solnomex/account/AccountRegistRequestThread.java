/*
 * Sends AccountRegist's code-based registration from a worker thread: it builds the signed request
 * fields, wraps the post in loading messages, and hands the server's answer, or a network-failure
 * toast, back to the screen through showMessage.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the account with its code on a worker thread.
 */
final class AccountRegistRequestThread extends Thread {
    private final String name;
    private final String password;
    private final String vcode;
    final AccountRegist regist;

    AccountRegistRequestThread(AccountRegist regist, String name, String password, String vcode) {
        this.regist = regist;
        this.name = name;
        this.password = password;
        this.vcode = vcode;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("channelId", AccountRequest.channelId());
        requestMap.put("userName", name);
        // Only the password is RSA-encrypted; the name and code go as entered.
        requestMap.put("password", AccountRequest.encrypt(password));
        requestMap.put("vcode", vcode);

        // 11: show loading, 15: register result, 10: toast, 12: hide loading
        regist.showMessage(11, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_13")));
        if (AccountRequest.post("/Regist", requestMap)) {
            regist.showMessage(15, HttpProxy.getResult());
        } else {
            regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_10")));
        }
        // Sent on both branches, so the loading dialog opened by message 11 is always asked to
        // close.
        regist.showMessage(12, null);
    }
}
