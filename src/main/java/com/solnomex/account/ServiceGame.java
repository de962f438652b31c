/*
 * Shows a policy page from the SDK main URL in a WebView with JavaScript enabled, and exposes a
 * JavaBind object to the page's scripts. Navigation from inside the page is not loaded in the
 * view, and the cancel button closes the activity. Calls back into the page are javascript: URLs
 * whose arguments are quoted with JSONObject.quote.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.solnomex.utils.ResourceHelper;
import com.mlgame.sdk.MLSDK;

import org.json.JSONObject;

public class ServiceGame extends Activity {

    WebView webView;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_service_game"));
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(ResourceHelper.getIdentifier(this, "R.id.service_webview"));
        cancelButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_btn_service_cancel"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许js
        // Page scripts reach getVcode through the global name JavaBind; only methods marked
        // @JavascriptInterface are visible to them.
        webView.addJavascriptInterface(new JavaBind(), "JavaBind");
        webView.setWebViewClient(new MyWebviewClient());
        webView.setWebChromeClient(new WebChromeClient());
        cancelButton.setOnClickListener(new CancelListener());
        String url = MLSDK.getInstance().getMainURL() + "/Archives/Policies.html";
        if (url != null && !url.equals("")) {
            webView.loadUrl(url);
        }


    }

    // Opens the url in an external app; on failure the page is told through webViewErr
    void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            // Any failure to start a viewer, such as no app handling the URL, is reported to the
            // page's webViewErr function; quote adds the surrounding quotes and escapes
            // characters, so the URL stays one string literal.
            webView.loadUrl("javascript:webViewErr(" + JSONObject.quote(url) + ")");
        }
    }


    class CancelListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }

    }

    class MyWebviewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view,
                                  String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the requested URL, so link clicks leave
            // the current page in place.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }

    public class JavaBind {
        public JavaBind() {
        }

        @JavascriptInterface
        public void getVcode(final String phoneNumber) {
            // The page calls in on a bridge thread, and the WebView may only be used on its own.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The argument passed to showAlert is the text javascript: followed by the
                    // number, quoted as a single string literal.
                    webView.loadUrl("javascript:showAlert(" + JSONObject.quote("javascript:" + phoneNumber) + ")");
                }
            });
        }
    }


}
