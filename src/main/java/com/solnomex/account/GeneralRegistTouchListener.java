/*
 * Dims a view to 60% opacity while a finger is down on it and restores full opacity on release or
 * cancel.
 */
package com.solnomex.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives GeneralRegist's buttons a pressed look while touched. Returns false, so the click still
 * fires.
 */
final class GeneralRegistTouchListener implements View.OnTouchListener {
    final GeneralRegist regist;

    GeneralRegistTouchListener(GeneralRegist regist) {
        this.regist = regist;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel is handled too, so a gesture taken over by a parent view doesn't leave the
            // view dimmed.
            v.setAlpha(1f);
        }
        return false;
    }
}
