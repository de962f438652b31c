/*
 * Robolectric tests that drive WebActivity without a network. They call its JavaScript bridge and
 * its WebViewClient directly instead of through a page. start() builds the activity and blocks
 * until the launcher URL is the webview's last load. Bridge answers are read back by answer(),
 * which parses the last loaded "javascript:onNativeResult(...)" URL. Login state is checked
 * through the shared preference "bAutoLogin", and a loopback HttpServer counts fetches to show
 * what the resource cache serves.
 */
package org.egret.launcher.h5xy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.solnomex.account.AccountScreenTest;
import com.solnomex.account.Login;
import com.solnomex.account.MotifyPassword;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers called here without qualification (waitFor, started, type, click, prefs, newAccount,
 * setTopActivity) are inherited from AccountScreenTest.
 */
public class WebActivityTest extends AccountScreenTest {
    /**
     * start() compares this exactly with the webview's last load, so it must equal the URL
     * WebActivity loads character for character.
     */
    private static final String LAUNCHER_URL = "https://h5.launcher-cdn.example/ag_patch/mini/h5/ml_web/index.html";

    /** WebActivity as the manifest starts it; the launcher URL can't be reached here, so it is loaded as it is. */
    private static WebActivity start() throws InterruptedException {
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        setTopActivity(WebActivity.class.getName());
        // Returning only after this point means any later getLastLoadedUrl value comes from a load
        // made after the launcher page.
        waitFor(() -> LAUNCHER_URL.equals(shadowOf(web.webView).getLastLoadedUrl()));
        return web;
    }

    /** The page's last answer: onNativeResult(method, code, data). */
    private static JSONArray answer(WebActivity web) throws Exception {
        // Runs tasks queued on the main looper, so an answer queued on the main thread has reached
        // the webview before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web.webView).getLastLoadedUrl();
        // Example: "javascript:onNativeResult(\"logout\",200,\"\")" loses its prefix and closing
        // parenthesis, is wrapped in brackets, and parses as ["logout",200,""]. The cut offsets
        // are fixed, so this assumes the last load really is such a call.
        return new JSONArray("[" + js.substring("javascript:onNativeResult(".length(), js.length() - 1) + "]");
    }

    @Test
    public void startLoadsLauncherPageAndHidesStartImageOnceLoaded() throws Exception {
        WebActivity web = start();
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
        // Robolectric's webview never finishes a page on its own, so the callback is invoked by
        // hand.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, LAUNCHER_URL);
        assertEquals(View.GONE, web.imageview.getVisibility());
    }

    @Test
    public void bridgeAnswersThePage() throws Exception {
        WebActivity web = start();
        // This is the bridge object registered under the name the page uses.
        PhoneSolnoMex bridge = (PhoneSolnoMex) shadowOf(web.webView).getJavascriptInterface("PhoneSolnoMex");
        bridge.getPhoneParam("");
        assertEquals("getPhoneParam", answer(web).getString(0));
        assertEquals("1.0", new JSONObject(answer(web).getString(2)).getString("versionName"));

        bridge.openCharge("{\"amount\":6}", "");
        assertEquals("[\"openCharge\",-1,\"unpaid\"]", answer(web).toString());

        // getBoolean(..., true) below returns true when the key is missing. The assertion
        // therefore passes only if logout stores false, so the key is set to true first.
        prefs().edit().putBoolean("bAutoLogin", true).commit();
        bridge.logout("");
        assertEquals("[\"logout\",200,\"\"]", answer(web).toString());
        assertFalse(prefs().getBoolean("bAutoLogin", true));

        bridge.userCenter("");
        started(MotifyPassword.class);
        bridge.reload();
        // Idling first lets the check pass even when reload is posted to the main thread rather
        // than run at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web.webView).getReloadInvocations());
    }

    @Test
    public void openLoginAndSwitchAccountAnswerWithTheLogin() throws Exception {
        WebActivity web = start();
        PhoneSolnoMex bridge = (PhoneSolnoMex) shadowOf(web.webView).getJavascriptInterface("PhoneSolnoMex");
        String name = newAccount("pw");
        bridge.openLogin("");
        Login login = started(Login.class);
        type(login, "edt_general_name", name);
        type(login, "edt_psw", "pw");
        click(login, "btn_login");
        // The openLogin answer comes only after the Login screen completes, not during the bridge
        // call, so the test waits for it.
        waitFor(() -> shadowOf(web.webView).getLastLoadedUrl().contains("openLogin"));
        JSONArray answer = answer(web);
        assertEquals(200, answer.getInt(1));
        assertEquals(name, new JSONObject(answer.getString(2)).getString("userName"));

        bridge.switchAccount("");
        assertEquals("logout", answer(web).getString(0));
        assertFalse(prefs().getBoolean("bAutoLogin", true));
        started(Login.class);
    }

    @Test
    public void listedResourcesAreFetchedOnceThenServedFromCache() throws Exception {
        WebActivity web = start();
        AtomicInteger fetched = new AtomicInteger();
        // Port 0 lets the system pick a free port. The handler counts every request that reaches
        // it.
        HttpServer files = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        files.createContext("/", exchange -> {
            fetched.incrementAndGet();
            byte[] body = "var game;".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        try {
            String base = "http://localhost:" + files.getAddress().getPort() + "/game/";
            WebViewClient client = shadowOf(web.webView).getWebViewClient();
            for (int i = 0; i < 2; i++) {
                // The query (v=0, then v=1) and the fragment differ between the two passes, yet
                // fetched stays 1. Both passes are therefore served from one cached entry.
                WebResourceResponse response = client.shouldInterceptRequest(web.webView, base + "main.js?v=" + i + "#top");
                assertTrue(response.getMimeType().contains("javascript"));
                assertEquals("var game;", new String(response.getData().readAllBytes()));
            }
            assertEquals(1, fetched.get());
            // version.json, index.html and the extensionless "assets" all get null, so the webview
            // loads them itself. The unchanged count below shows none was fetched here.
            assertNull(client.shouldInterceptRequest(web.webView, base + "version.json"));
            assertNull(client.shouldInterceptRequest(web.webView, base + "index.html"));
            assertNull(client.shouldInterceptRequest(web.webView, base + "assets"));
            assertEquals(1, fetched.get());
            assertNull(client.shouldInterceptRequest(web.webView, base + "missing.png"));
        } finally {
            // stop(0) waits for nothing, so the port is released even when an assertion above has
            // failed.
            files.stop(0);
        }
    }
}
