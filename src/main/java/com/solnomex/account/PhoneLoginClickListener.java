/*
 * Login's click listener that opens SmsLogin and finishes Login through OpenScreenClickListener.
 */
package com.solnomex.account;

/**
 * Login's btn_phong_login: opens SmsLogin and closes Login.
 */
final class PhoneLoginClickListener extends OpenScreenClickListener {

    PhoneLoginClickListener(Login login) {
        super(login, SmsLogin.class, true);
    }
}
