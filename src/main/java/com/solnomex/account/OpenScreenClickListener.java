/*
 * Starts another account screen and, when close is set, finishes the current one; screens that
 * route their own clicks call the static open, and subclasses fix the target in their
 * constructors.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens another account screen. With close set, this screen closes, as MotifyPasswordClickListener
 * does it.
 */
class OpenScreenClickListener implements View.OnClickListener {
    private final Activity activity;
    private final Class<?> screen;
    private final boolean close;

    OpenScreenClickListener(Activity activity, Class<?> screen, boolean close) {
        this.activity = activity;
        this.screen = screen;
        this.close = close;
    }

    @Override
    public final void onClick(View v) {
        open(activity, screen, close);
    }

    static void open(Activity activity, Class<?> screen, boolean close) {
        Intent intent = new Intent(activity, screen);
        // setFlags replaces any flags with FLAG_ACTIVITY_SINGLE_TOP, so a target already on top of
        // the task is reused rather than stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        if (close) {
            activity.finish();
        }
    }
}
