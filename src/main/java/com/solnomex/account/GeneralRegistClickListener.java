/*
 * Sends GeneralRegist's clicks to an action by view id: two register buttons both call
 * submitRegist, one calls generateCode, and one returns to Login and finishes this screen.
 */
package com.solnomex.account;

import android.view.View;

/**
 * Routes GeneralRegist's clicks by view id.
 */
final class GeneralRegistClickListener implements View.OnClickListener {
    final GeneralRegist regist;

    GeneralRegistClickListener(GeneralRegist regist) {
        this.regist = regist;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == regist.generalRegButton.getId()) {
            // Submits without markRegistType, so this path differs from the saveRegButton one only
            // by that missing mark.
            GeneralRegist.submitRegist(regist);
        } else if (v.getId() == regist.saveRegButton.getId()) {
            // This registration takes its name and password back to Login.
            GeneralRegist.markRegistType(regist);
            GeneralRegist.submitRegist(regist);
        } else if (v.getId() == regist.autoCreateButton.getId()) {
            regist.generateCode();
        } else if (v.getId() == regist.regToBackLoginButton.getId()) {
            OpenScreenClickListener.open(regist, Login.class, true);
        }
    }
}
