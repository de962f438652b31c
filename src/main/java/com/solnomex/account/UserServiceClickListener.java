/*
 * Login's click listener that opens ServiceGame on top and leaves Login running.
 */
package com.solnomex.account;

/**
 * Login's btn_log_user_service: opens ServiceGame over Login.
 */
final class UserServiceClickListener extends OpenScreenClickListener {

    UserServiceClickListener(Login login) {
        super(login, ServiceGame.class, false);
    }
}
