/*
 * Caches the game's resources on disk. resRequest maps a URL to a file under the cache directory's
 * h5res folder, keyed by host and path, and downloads the file when it is missing. It then serves
 * the file with a MIME type taken from the URL's extension. A single instance comes from
 * getInstance, where double-checked locking and the volatile field make sure every thread sees the
 * same fully built object. MLSDK's context has to be set before the first request, because the
 * cache directory comes from it.
 */
package org.egret.launcher.h5xy;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.mlgame.sdk.MLSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Serves the game's resources from the app's cache folder, downloading each on its first request.
 */
public class HttpManage {

    private static volatile HttpManage instance;

    private HttpManage() {
    }

    public static HttpManage getInstance() {
        if (instance == null) {
            synchronized (HttpManage.class) {
                if (instance == null) {
                    instance = new HttpManage();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the download fails, letting the WebView load the URL itself.
     */
    WebResourceResponse resRequest(String url) {
        Uri uri = Uri.parse(url);
        File file = new File(MLSDK.getInstance().getContext().getCacheDir(), "h5res/" + uri.getAuthority() + uri.getPath());
        try {
            if (!file.exists()) {
                download(url, file);
            }
            // For an extension MimeTypeMap doesn't know, the lookup gives null and the response is
            // built with a null MIME type.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes beside the file first, so that a broken download is never served.
     */
    private static void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // Creates the host and path folders; if this fails, the FileOutputStream below throws
            // an IOException.
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            // Only a finished copy is renamed to the final name, and that final name is what
            // file.exists() checks in resRequest.
            if (!part.renameTo(file)) {
                throw new IOException("can't write " + file);
            }
        } finally {
            conn.disconnect();
        }
    }
}
