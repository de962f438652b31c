/*
 * Tests registration with a code, and the code button's countdown: how it starts and how it
 * resumes from the stored vCodeLeftTime end time. They also test quick registration, whose name
 * and password are generated. A successful registration reports the new user to the callback and
 * starts Login with the new credentials filled in. Errors are checked through toasts, using the
 * app's strings for local checks and the server's messages otherwise.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.solnomex.utils.ResourceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

public class RegistTest extends AccountScreenTest {

    /** The first seconds that the code button shows, running the main looper a task at a time. */
    private static String firstCountdown(Button button) throws InterruptedException {
        String idle = button.getText().toString();
        // One task at a time, so the first countdown text is caught before later ticks change it;
        // after 500 tasks it returns whatever the button shows.
        for (int i = 0; i < 500 && idle.equals(button.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(2);
        }
        return button.getText().toString();
    }

    @Test
    public void registerWithCodeThenLogin() throws Exception {
        String name = "p" + System.nanoTime();
        int sent = server.requests("/Vcode");
        AccountRegist regist = open(AccountRegist.class);
        type(regist, "edt_account_name", name);
        click(regist, "btn_getVcode");
        // A second click during the countdown sends no request, which the count of sent + 1 below
        // confirms.
        click(regist, "btn_getVcode");
        // The first text is ml_tt_left_times formatted with 60.
        assertEquals(String.format(string(regist, "ml_tt_left_times"), 60), firstCountdown(regist.vcodeButton));
        toastIs("code sent");
        assertEquals(sent + 1, server.requests("/Vcode"));

        type(regist, "edt_account_pw", "pw1234");
        type(regist, "edt_account_vcode", server.lastCode(name));
        click(regist, "btn_account_reg");
        Login login = started(Login.class);
        assertEquals(name, userName(results.get(0)));
        assertEquals(name, text(login, "edt_general_name"));
        assertEquals("pw1234", text(login, "edt_psw"));

        // Registration also shows a dialog; its btn_ok finishes AccountRegist.
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdentifier(regist, "R.id.btn_ok")).performClick();
        waitFor(regist::isFinishing);
    }

    @Test
    public void wrongCodeAndEmptyFields() throws Exception {
        AccountRegist regist = open(AccountRegist.class);
        click(regist, "btn_account_reg");
        // An empty form gives ml_tt_login_2; a name and password without a code give
        // ml_tt_login_11.
        toastIs(string(regist, "ml_tt_login_2"));
        type(regist, "edt_account_name", "p" + System.nanoTime());
        type(regist, "edt_account_pw", "pw");
        click(regist, "btn_account_reg");
        toastIs(string(regist, "ml_tt_login_11"));

        type(regist, "edt_account_vcode", "1");
        click(regist, "btn_account_reg");
        toastIs("wrong or missing code");
    }

    @Test
    public void reopeningMidCountdownResumesIt() throws Exception {
        // The stored end time is 30.5 s ahead, and the screen's first countdown text shows 30.
        prefs().edit().putLong("vCodeLeftTime", System.currentTimeMillis() + 30500).commit();
        AccountRegist regist;
        // Holding the clock keeps the countdown at its first second while the screen opens.
        synchronized (ShadowPausedSystemClock.class) {
            regist = open(AccountRegist.class);
            assertTrue(regist.countingDown);
        }
        assertEquals(String.format(string(regist, "ml_tt_left_times"), 30), firstCountdown(regist.vcodeButton));
    }

    @Test
    public void quickRegistrationLogsInAndTakenNameShowsMessage() throws Exception {
        GeneralRegist regist = open(GeneralRegist.class);
        String name = text(regist, "edt_general_name");
        String password = text(regist, "edt_general_pw");
        // The name is a capital letter followed by digits and the password is six digits, e.g.
        // "A12345" and "654321".
        assertTrue(name.matches("[A-Z]\\d+"));
        assertTrue(password.matches("\\d{6}"));
        click(regist, "btn_tosave_reg");
        Login login = started(Login.class);
        assertEquals(name, userName(results.get(0)));
        assertEquals(password, text(login, "edt_psw"));

        GeneralRegist again = open(GeneralRegist.class);
        type(again, "edt_general_name", name);
        // The name was just registered above, so the server answers "name taken".
        click(again, "btn_general_reg");
        toastIs("name taken");
    }
}
