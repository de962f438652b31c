/*
 * Tests MLGame.Login's choice between opening the Login screen and logging in automatically, and
 * the Login screen itself. They check that a login stores the refresh token and the encrypted
 * credentials, which then fill the next screen. They check that empty fields are caught before any
 * request, and that the two check boxes stay stored across openings. The auto-login cases cover a
 * valid token, a rejected token and a cancel during the wait. Auto-login is switched on through
 * the AccountInfo preferences bAutoLogin, flag2 and refreshToken.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.solnomex.utils.AESEncode;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

public class LoginTest extends AccountScreenTest {

    @Test
    public void mlGameLoginOpensLoginUnlessItIsOnTop() throws Exception {
        // The host is on top from openHost, so this call starts Login.
        MLGame.getInstance().Login(host, callback);
        started(Login.class);

        // With Login on top, a second call starts nothing.
        setTopActivity(Login.class.getName());
        MLGame.getInstance().Login(host, callback);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void accountLoginStoresTokenAndRemembersCredentials() throws Exception {
        String name = newAccount("secret1");
        Object result = loginWith(name, "secret1");
        assertEquals(name, userName(result));
        assertEquals(((JSONObject) result).getString("refreshToken"), prefs().getString("refreshToken", null));
        // The username and password are stored encrypted with AESEncode; decrypting them gives
        // back the plain values.
        assertEquals(name, new AESEncode().decrypt(prefs().getString("username", "")));
        assertEquals("secret1", new AESEncode().decrypt(prefs().getString("password", "")));

        // A new Login screen fills its fields from the remembered credentials.
        Login again = open(Login.class);
        assertEquals(name, text(again, "edt_general_name"));
        assertEquals("secret1", text(again, "edt_psw"));
    }

    @Test
    public void wrongPasswordAndEmptyFields() throws Exception {
        String name = newAccount("right");
        // The count is taken before the clicks, so the assertion below shows that empty fields
        // never reach the server.
        int sent = server.requests("/Login");
        Login login = open(Login.class);
        // Both fields empty gives ml_tt_login_2; a name alone gives ml_tt_login_3.
        click(login, "btn_login");
        toastIs(string(login, "ml_tt_login_2"));
        type(login, "edt_general_name", name);
        click(login, "btn_login");
        toastIs(string(login, "ml_tt_login_3"));
        assertEquals(sent, server.requests("/Login"));

        type(login, "edt_psw", "wrong");
        click(login, "btn_login");
        waitFor(() -> !results.isEmpty());
        // The server's refusal reaches the callback as 402, its message is shown as a toast, and
        // the screen stays open.
        assertEquals(402, results.get(0));
        toastIs("wrong password");
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberAndAutoLoginBoxesSurviveReopening() {
        Login login = open(Login.class);
        assertTrue(login.rememberPassword && login.autoLogin);
        // One click on btn_select1 clears both flags, and btn_select2 then shows sl_tt_check_1;
        // the next screen opens with both off, so the state was stored.
        click(login, "btn_select1");
        assertEquals(ResourceHelper.getIdentifier(login, "R.drawable.sl_tt_check_1"),
                shadowOf(view(login, "btn_select2").getBackground()).getCreatedFromResId());

        Login again = open(Login.class);
        assertFalse(again.rememberPassword || again.autoLogin);
        // A click on btn_select2 sets both flags again, and the third screen reads them as on.
        click(again, "btn_select2");
        Login third = open(Login.class);
        assertTrue(third.rememberPassword && third.autoLogin);
    }

    @Test
    public void autoLoginAfterLoginWithAutoLoginOn() throws Exception {
        String name = newAccount("pw");
        // The boxes are checked by default, so this login leaves auto-login on with a stored
        // token.
        loginWith(name, "pw");
        String oldToken = prefs().getString("refreshToken", null);
        results.clear();

        Dialog dialog;
        // Holding the clock keeps AutoLoginThread inside its 2-second wait.
        synchronized (ShadowPausedSystemClock.class) {
            MLGame.getInstance().Login(host, callback);
            shadowOf(Looper.getMainLooper()).idle();
            // The loading dialog is shown for the length of the wait.
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
        }
        waitFor(() -> !dialog.isShowing());
        assertEquals(name, userName(results.get(0)));
        // After the wait the callback gets the same user, and the stored token is replaced by the
        // new one from the answer.
        assertNotEquals(oldToken, prefs().getString("refreshToken", null));
        assertEquals(((JSONObject) results.get(0)).getString("refreshToken"), prefs().getString("refreshToken", null));
    }

    @Test
    public void rejectedTokenOpensLogin() throws Exception {
        // A token the server doesn't know: Login opens and the callback is told nothing.
        prefs().edit().putBoolean("bAutoLogin", true).putBoolean("flag2", true).putString("refreshToken", "stale").commit();
        MLGame.getInstance().Login(host, callback);
        started(Login.class);
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancelWithinTheWaitOpensLoginAndSendsNothing() throws Exception {
        prefs().edit().putBoolean("bAutoLogin", true).putBoolean("flag2", true).putString("refreshToken", "any").commit();
        int sent = server.requests("/AutoLogin");
        synchronized (ShadowPausedSystemClock.class) {
            MLGame.getInstance().Login(host, callback);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(ResourceHelper.getIdentifier(host, "R.id.btn_cancel")).performClick();
            assertFalse(dialog.isShowing());
        }
        started(Login.class);
        // Leaves time for a worker to send a request if it still would; the count must stay the
        // same.
        Thread.sleep(300);
        assertEquals(sent, server.requests("/AutoLogin"));
        assertTrue(results.isEmpty());
    }
}
