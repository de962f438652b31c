/*
 * Tests password reset by code, password change, SMS login, the terms page and the links between
 * the account screens. Codes are read with server.lastCode, which gives the code the server issued
 * for that name or phone. Errors from the server are checked through the toasts that show its
 * messages, and local checks through the app's own strings. Each success ends on a new Login
 * screen, where a login with the new password must work.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.mlgame.sdk.MLSDK;

import org.json.JSONObject;
import org.junit.Test;

public class PasswordAndSmsTest extends AccountScreenTest {

    @Test
    public void resetForgottenPasswordWithCodeThenLogin() throws Exception {
        String name = newAccount("old");
        FindPassword find = open(FindPassword.class);
        // An empty form shows ml_tt_login_14 before any request is sent.
        click(find, "btn_retrieve_submit");
        toastIs(string(find, "ml_tt_login_14"));
        type(find, "edt_retrieve_username", name);
        type(find, "edt_retrieve_pw", "new1");
        click(find, "btn_getVcode");
        toastIs("code sent");
        // "1" is not the issued code, so the server refuses it.
        type(find, "edt_pw_vcode", "1");
        click(find, "btn_retrieve_submit");
        toastIs("wrong or missing code");

        type(find, "edt_pw_vcode", server.lastCode(name));
        click(find, "btn_retrieve_submit");
        // On success the screen shows ml_tt_login_20, starts Login and finishes.
        toastIs(string(find, "ml_tt_login_20"));
        started(Login.class);
        assertTrue(find.isFinishing());
        assertEquals(name, userName(loginWith(name, "new1")));
    }

    @Test
    public void changePasswordThenLogin() throws Exception {
        String name = newAccount("old");
        MotifyPassword change = open(MotifyPassword.class);
        click(change, "btn_setting_submit");
        toastIs(string(change, "ml_tt_login_14"));
        type(change, "edt_setting_username", name);
        // A wrong old password is refused by the server, and its message is shown.
        type(change, "edt_setting_oldpw", "bad");
        type(change, "edt_setting_newpw", "new2");
        click(change, "btn_setting_submit");
        toastIs("wrong password");

        type(change, "edt_setting_oldpw", "old");
        click(change, "btn_setting_submit");
        toastIs(string(change, "ml_tt_login_20"));
        started(Login.class);
        assertTrue(change.isFinishing());
        assertEquals(name, userName(loginWith(name, "new2")));
    }

    @Test
    public void smsLoginStoresTokenAndAutoLogin() throws Exception {
        // A nanoTime of 5123456789 gives 23456789 and the phone "13823456789"; there is no zero
        // padding, so the length can vary.
        String phone = "138" + System.nanoTime() % 100000000;
        SmsLogin sms = open(SmsLogin.class);
        type(sms, "edt_sms_username", phone);
        click(sms, "sms_btn_getVcode");
        toastIs("code sent");
        type(sms, "edt_sms_vcode", "1");
        click(sms, "btn_sms_submit");
        waitFor(() -> !results.isEmpty());
        // Unlike the code screens above, SMS login also reports a wrong code to the callback, as
        // 403.
        assertEquals(403, results.get(0));
        toastIs("wrong or missing code");

        type(sms, "edt_sms_vcode", server.lastCode(phone));
        click(sms, "btn_sms_submit");
        waitFor(() -> results.size() == 2);
        assertEquals(phone, userName(results.get(1)));
        assertEquals(((JSONObject) results.get(1)).getString("refreshToken"), prefs().getString("refreshToken", null));
        // An SMS login turns on both auto-login flags, so the next MLGame.Login tries auto-login.
        assertTrue(prefs().getBoolean("bAutoLogin", false) && prefs().getBoolean("flag2", false));
        assertTrue(sms.isFinishing());
    }

    @Test
    public void termsPageOpensOverLoginAndCloses() throws Exception {
        Login login = open(Login.class);
        click(login, "btn_log_user_service");
        ServiceGame terms = started(ServiceGame.class);
        String policies = MLSDK.getInstance().getMainURL() + "/Archives/Policies.html";
        assertEquals(policies, shadowOf(terms.webView).getLastLoadedUrl());

        // The page calls the bridge on a thread of its own; the alert is loaded on the main thread.
        ServiceGame.JavaBind bind = (ServiceGame.JavaBind) shadowOf(terms.webView).getJavascriptInterface("JavaBind");
        // WebView exposes only methods with this annotation to the page.
        assertTrue(ServiceGame.JavaBind.class.getMethod("getVcode", String.class).isAnnotationPresent(JavascriptInterface.class));
        Thread page = new Thread(() -> bind.getVcode("13800000000"));
        page.start();
        page.join();
        // Until the main looper runs, the bridge call has not loaded anything.
        assertEquals(policies, shadowOf(terms.webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // getVcode("13800000000") makes the page run showAlert with the quoted string
        // "javascript:13800000000".
        assertEquals("javascript:showAlert(\"javascript:13800000000\")", shadowOf(terms.webView).getLastLoadedUrl());
        click(terms, "ml_btn_service_cancel");
        assertTrue(terms.isFinishing());
        // The terms page opens over Login without closing it.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void screensLeadToEachOther() throws Exception {
        // Each step clicks a button that must finish its screen and start the next, which covers
        // every link between Login, AccountRegist, SmsLogin, FindPassword, MotifyPassword and
        // GeneralRegist.
        Login login = open(Login.class);
        AccountRegist regist = go(login, "btn_toregist", AccountRegist.class);
        SmsLogin sms = go(regist, "btn_to_smsLogin", SmsLogin.class);
        login = go(sms, "btn_sms_backto_login", Login.class);
        FindPassword find = go(login, "btn_forgetmm", FindPassword.class);
        MotifyPassword change = go(find, "btn_find_pw", MotifyPassword.class);
        find = go(change, "btn_to_findpw", FindPassword.class);
        login = go(find, "btn_backto_login", Login.class);
        sms = go(login, "btn_phong_login", SmsLogin.class);
        login = go(sms, "btn_sms_phong_login", Login.class);
        regist = go(login, "btn_toregist", AccountRegist.class);
        go(regist, "btn_regbackto_login", Login.class);
        go(open(GeneralRegist.class), "btn_regtoback_login", Login.class);
    }
}
