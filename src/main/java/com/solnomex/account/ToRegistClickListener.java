/*
 * Login's click listener that opens AccountRegist and finishes Login through
 * OpenScreenClickListener.
 */
package com.solnomex.account;

/**
 * Login's btn_toregist: opens AccountRegist and closes Login.
 */
final class ToRegistClickListener extends OpenScreenClickListener {

    ToRegistClickListener(Login login) {
        super(login, AccountRegist.class, true);
    }
}
