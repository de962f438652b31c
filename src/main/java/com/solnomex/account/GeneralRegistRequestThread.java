/*
 * Registers a name and password without a code from a worker thread: it builds signed fields,
 * wraps the post in loading messages, and hands the answer to message 15 or a network-failure
 * toast.
 */
package com.solnomex.account;

import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a name and password, with no code, on a worker thread.
 */
final class GeneralRegistRequestThread extends Thread {
    private final String name;
    private final String password;
    final GeneralRegist regist;

    GeneralRegistRequestThread(GeneralRegist regist, String name, String password) {
        this.regist = regist;
        this.name = name;
        this.password = password;
    }

    @Override
    public final void run() {
        Map<String, String> requestMap = new HashMap<String, String>();
        // The channel comes from the screen's own channelId field, unlike the other request
        // threads, which call AccountRequest.channelId.
        requestMap.put("channelId", regist.channelId);
        requestMap.put("userName", name);
        requestMap.put("password", AccountRequest.encrypt(password));

        // 11: show loading, 15: register result, 10: toast, 12: hide loading
        regist.showMessage(11, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_13")));
        if (AccountRequest.post("/GeneralRegist", requestMap)) {
            regist.showMessage(15, HttpProxy.getResult());
        } else {
            regist.showMessage(10, regist.getString(ResourceHelper.getIdentifier(regist, "R.string.ml_tt_login_10")));
        }
        // Sent after both branches, so the loading dialog is always asked to close.
        regist.showMessage(12, null);
    }
}
