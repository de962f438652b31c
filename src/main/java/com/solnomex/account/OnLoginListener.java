package com.solnomex.account;

import org.json.JSONObject;

/**
 * Handed in by the caller of MLGame.Login. Every login screen reports to it.
 */
public interface OnLoginListener {

    /**
     * data is the "data" object of the server's answer.
     */
    void onSuccess(JSONObject data);

    /**
     * code is the server's result code, or -1 when the request could not be sent.
     */
    void onFailure(int code);
}
