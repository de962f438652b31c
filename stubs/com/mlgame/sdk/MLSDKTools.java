// Stand-in for the outside game SDK's MLSDKTools class: collects app and device facts.
package com.mlgame.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a fresh map on each call from PackageManager and Build, and stores any null field as the
 * text null.
 */
public class MLSDKTools {
    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", String.valueOf(pi.versionName));
            info.put("versionCode", String.valueOf(pi.versionCode));
        } catch (Exception e) {
            // leave the version out
        }
        info.put("packageName", context.getPackageName());
        info.put("MODEL", String.valueOf(Build.MODEL));
        info.put("BRAND", String.valueOf(Build.BRAND));
        info.put("MANUFACTURER", String.valueOf(Build.MANUFACTURER));
        info.put("RELEASE", String.valueOf(Build.VERSION.RELEASE));
        info.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }
}
