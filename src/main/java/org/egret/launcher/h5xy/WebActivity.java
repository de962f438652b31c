/*
 * Shows a full-screen WebView page. onCreate prepares the window and layout and passes the WebView
 * and image view to the inherited initWebView. A background thread then requests a fixed launcher
 * URL without following redirects. It loads the Location target if one is returned; otherwise, or
 * on any exception, it loads the launcher URL itself. Loading is handed back to the main thread
 * through loadUrl.
 */
package org.egret.launcher.h5xy;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mlgame.sdk.MLSDK;
import com.mlgame.sdk.MLSDKTools;

import java.net.HttpURLConnection;
import java.net.URL;

public class WebActivity extends MLJsActivity {


    ImageView imageview;
    WebView webView;
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, otherwise Android throws once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_web);
        imageview = (ImageView) this.findViewById(R.id.imageView);

        webView = (WebView) findViewById(R.id.webView);
        initWebView(webView, imageview);

        String versionName = (String) MLSDKTools.collectDeviceInfo(MLSDK.getInstance().getContext())
                .get("versionName");
        String postUrl = "https://h5.game-portal.example/game/" +
                MLSDK.getInstance().getAppID() + "/" +
                MLSDK.getInstance().getCurrChannel() + "/" +
                versionName;
        Log.e("posturl", "url:" + postUrl);
        url = "https://h5.launcher-cdn.example/ag_patch/mini/h5/ml_web/index.html";
        // 不自动跟随重定向，取出Location头后加载最终地址
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The connection runs on this worker thread because Android forbids network calls
                // on the main thread.
                try {
                    URL launcherUrl = new URL(url);
                    //使用HttpURLConnection打开连接
                    HttpURLConnection urlConn = (HttpURLConnection) launcherUrl.openConnection();
                    urlConn.setRequestMethod("GET");
                    urlConn.setInstanceFollowRedirects(false);

                    urlConn.connect();
                    // The header is read before disconnect; it is null when the server sends no
                    // redirect, and TextUtils.isEmpty treats null as empty.
                    String location = urlConn.getHeaderField("Location");
                    urlConn.disconnect();
                    Log.e("webView", "Location:" + location);

                    if (TextUtils.isEmpty(location)) {
                        loadUrl(url);
                    } else {
                        loadUrl(location);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadUrl(url);
                }
            }
        }).start();


    }

    /**
     * WebView calls must happen on the UI thread, so the worker thread posts loadFirstUrl through
     * MLSDK runOnMainThread.
     */
    private void loadUrl(final String curl) {
        MLSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadFirstUrl(curl);
            }
        });
    }
}
