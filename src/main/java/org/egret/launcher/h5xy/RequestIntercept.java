/*
 * Decides which WebView resource requests are answered by HttpManage. A lazily created singleton
 * checks the URL's file extension against a fixed list and excludes any file named version.json.
 * Matching URLs get HttpManage's response; the rest return null, so the WebView loads them itself.
 */
package org.egret.launcher.h5xy;

import android.webkit.WebResourceResponse;

public class RequestIntercept {
    //设置本地资源拦载
    private static String[] extensionConfig = {"js", "css", "png", "jpg", "gif", "bin", "ttf", "json", "atlas", "ani", "xml", "txt"};
    /**
     * volatile lets double-checked locking in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile RequestIntercept instance;

    private boolean isContains(String extension) {
        for (String configExtension : extensionConfig) {
            if (configExtension.equals(extension)) {
                return true;
            }
        }
        return false;
    }


    private RequestIntercept() {
    }

    public static RequestIntercept getInstance() {
        if (instance == null) {
            synchronized (RequestIntercept.class) {
                if (instance == null) {
                    instance = new RequestIntercept();
                }
            }
        }
        return instance;
    }


    WebResourceResponse interceptRequest(String url) {
        String extension = FileUtils.getFileExtensionFromUrl(url);

        boolean notVersionJson = !FileUtils.getFileNameFromUrl(url).equals("version.json");
        // Example: a URL ending in a.png gives png and is routed, but version.json is skipped even
        // though json is listed. Matching uses equals, so PNG would not match.
        if (!extension.equals("") && notVersionJson && isContains(extension)) {
            return HttpManage.getInstance().resRequest(url);
        } else {
            return null;
        }
    }


}
