/*
 * Hosts the game's WebView and connects its JavaScript calls to the account screens and the SDK's
 * payment. A subclass must call initWebView before loadFirstUrl, because loadFirstUrl, answer and
 * reload all use the webView field that initWebView sets. Login results from openLogin and from
 * switchAccount arrive at one listener, so both are reported under the method name "openLogin".
 * userCenter and submitExtraData send no answer to the page.
 */
package org.egret.launcher.h5xy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mlgame.sdk.MLSDK;
import com.mlgame.sdk.MLSDKTools;
import com.solnomex.account.MLGame;
import com.solnomex.account.MotifyPassword;
import com.solnomex.account.OnLoginListener;

import org.json.JSONObject;

/**
 * Base of the launcher's activity: sets up the game's WebView with its JavaScript bridge
 * (PhoneSolnoMex, as "PhoneSolnoMex") and local resource interception, and answers each bridge
 * call through the page's onNativeResult(method, code, data).
 */
public class MLJsActivity extends Activity implements WebJsListener {

    /**
     * Null until initWebView runs.
     */
    private WebView webView;

    /**
     * Answers openLogin, and the login that switchAccount opens, with the server's data.
     */
    private final OnLoginListener loginListener = new OnLoginListener() {
        @Override
        public void onSuccess(JSONObject data) {
            // A success is reported as code 200, with the server's JSON as text.
            answer("openLogin", 200, data.toString());
        }

        @Override
        public void onFailure(int code) {
            // The failure code goes to the page unchanged, with empty data.
            answer("openLogin", code, "");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK's context, which WebActivity asks for right after.
        MLSDK.getInstance().setContext(this);
    }

    protected void initWebView(WebView webView, final ImageView imageView) {
        this.webView = webView;
        // JavaScript must be on for both the bridge object and the javascript: URLs that answer
        // loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PhoneSolnoMex(this), "PhoneSolnoMex");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Whatever RequestIntercept returns is served; a null return lets the WebView
                // fetch the URL itself.
                return RequestIntercept.getInstance().interceptRequest(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The start image covers the page until it has loaded.
                imageView.setVisibility(View.GONE);
            }
        });
    }

    protected void loadFirstUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Bridge calls come on the WebView's own thread, so the answer is posted to the main thread.
     */
    private void answer(final String method, final int code, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns method and data into quoted, escaped JavaScript strings,
                // e.g. a logout loads javascript:onNativeResult("logout",200,"").
                webView.loadUrl("javascript:onNativeResult(" + JSONObject.quote(method) + "," + code + ","
                        + JSONObject.quote(data) + ")");
            }
        });
    }

    @Override
    public void getPhoneParam(String param) {
        // The device-info map is sent as a JSON object in text form.
        answer("getPhoneParam", 200, new JSONObject(MLSDKTools.collectDeviceInfo(this)).toString());
    }

    @Override
    public void openLogin(String param) {
        MLGame.getInstance().Login(this, loginListener);
    }

    /**
     * Turns the stored auto-login off, so the next login opens the Login screen.
     */
    @Override
    public void logout(String param) {
        // commit writes synchronously, so the flag is stored before the page hears that the logout
        // is done.
        getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit().putBoolean("bAutoLogin", false).commit();
        answer("logout", 200, "");
    }

    @Override
    public void switchAccount(String param) {
        // Logout runs first, so auto-login is already off when the login starts and the Login
        // screen opens; the page gets the logout answer before the login answer.
        logout(param);
        openLogin(param);
    }

    @Override
    public void openCharge(String param, String extra) {
        boolean paid = MLSDK.getInstance().pay(param, extra);
        // A true from pay gives (200, "paid"); a false gives (-1, "unpaid").
        answer("openCharge", paid ? 200 : -1, paid ? "paid" : "unpaid");
    }

    @Override
    public void userCenter(String param) {
        startActivity(new Intent(this, MotifyPassword.class));
    }

    @Override
    public void submitExtraData(String extra_data_type, String data) {
        MLSDK.getInstance().submitExtraData(extra_data_type, data);
    }

    @Override
    public void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // WebView methods must run on the main thread, but bridge calls arrive on another
                // thread.
                webView.reload();
            }
        });
    }
}
