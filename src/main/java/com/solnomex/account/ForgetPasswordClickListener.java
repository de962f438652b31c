/*
 * Login's click listener that opens FindPassword and finishes Login through
 * OpenScreenClickListener.
 */
package com.solnomex.account;

/**
 * Login's btn_forgetmm: opens FindPassword and closes Login.
 */
final class ForgetPasswordClickListener extends OpenScreenClickListener {

    ForgetPasswordClickListener(Login login) {
        super(login, FindPassword.class, true);
    }
}
