/*
 * Takes file names and extensions from URLs, using Uri parsing to separate the path from the rest.
 */
package org.egret.launcher.h5xy;

import android.net.Uri;

/**
 * Names taken from a URL's path; its query and fragment don't count.
 */
public class FileUtils {

    /**
     * The text after the last dot of the file name, or "" when it has none.
     */
    public static String getFileExtensionFromUrl(String url) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The last segment of the URL's path, or "" when the path is empty.
     */
    public static String getFileNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
