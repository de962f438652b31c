/*
 * Turns "R.type.name" strings into resource ids through Resources.getIdentifier, so that code can
 * refer to resources by text.
 */
package com.solnomex.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the account screens need no R class of
 * their own.
 */
public class ResourceHelper {

    /**
     * "R.type.name" gives the id of that resource, or 0 when the package has none.
     */
    public static int getIdentifier(Context context, String name) {
        // "R.layout.sl_tt_loading" splits into [R, layout, sl_tt_loading]; a string with fewer
        // than three dot-separated parts throws ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
