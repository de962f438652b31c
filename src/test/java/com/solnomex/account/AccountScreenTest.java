/*
 * Base for the account screen tests. Before each test it builds a host activity, makes it the
 * SDK's context and the top task, and calls MLGame.Login so the screens the tests open report to
 * callback. It then drops the activity starts that call made. results holds each answer in order:
 * a JSONObject for a success and an Integer code for a failure. The helpers find views by resource
 * name and wait by running the main looper while worker threads talk to the server. started picks
 * up the screens that the app asked to start.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mlgame.sdk.MLSDK;
import com.mlgame.server.AccountServer;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the account screens as the app joins them: a host activity hands MLSDK its context and calls
 * MLGame.Login with a callback, against the account server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountScreenTest {
    /**
     * Static, so one server serves every test in the run; the first openHost starts it.
     */
    protected static AccountServer server;
    /** What the callback was told: the data of each success, the code of each failure. */
    protected final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Worker threads may call these methods, which is why results is a synchronized list.
     */
    protected final OnLoginListener callback = new OnLoginListener() {
        @Override
        public void onSuccess(JSONObject data) {
            results.add(data);
        }

        @Override
        public void onFailure(int code) {
            results.add(code);
        }
    };
    protected Activity host;

    @Before
    public void openHost() throws Exception {
        if (server == null) {
            server = AccountServer.start();
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MLSDK.getInstance().setContext(host);
        // With the host on top, MLGame.Login opens the Login screen; LoginTest shows nothing opens
        // when Login itself is on top.
        setTopActivity(host.getComponentName().getClassName());
        MLGame.getInstance().Login(host, callback);
        // Clears the starts caused by the setup Login call, so started() sees only starts caused
        // by the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The host's task list, which MLGame.Login asks before opening Login. */
    protected static void setTopActivity(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), className);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until done holds, while worker threads talk to the server. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of about 10 ms, roughly 5 seconds, before the assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Runs the tasks posted to the main thread, such as toasts and callbacks from worker
            // threads, so done can become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void toastIs(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast followed by another one does not
        // count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts, as Robolectric does, the last screen of that class that the app asked for. */
    protected static <T extends Activity> T started(Class<T> screen) throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent last = null;
        // Drains every recorded start, so none carries over into the next call; if Login was asked
        // for twice, the second intent is the one used.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        assertNotNull(screen.getSimpleName() + " was not started", last);
        // Robolectric doesn't launch started activities by itself, so the screen is built here
        // from the intent.
        return Robolectric.buildActivity(screen, last).setup().get();
    }

    /** Clicks a button that leaves screen, which closes, for the next one. */
    protected static <T extends Activity> T go(Activity screen, String button, Class<T> next) throws InterruptedException {
        click(screen, button);
        // The button must finish its own screen.
        assertTrue(screen.isFinishing());
        return started(next);
    }

    protected static View view(Activity screen, String id) {
        // "btn_login" looks up R.id.btn_login in the app package; an unknown name gives id 0 and
        // so a null view.
        return screen.findViewById(ResourceHelper.getIdentifier(screen, "R.id." + id));
    }

    protected static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    protected static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    protected static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    protected static String string(Activity screen, String name) {
        return screen.getString(ResourceHelper.getIdentifier(screen, "R.string." + name));
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
    }

    /** An account made on the server, as GeneralRegist makes one. */
    protected static String newAccount(String password) {
        // nanoTime gives each account a new name, so accounts made earlier on the same server
        // don't collide with it.
        String name = "u" + System.nanoTime();
        Map<String, String> request = new HashMap<String, String>();
        request.put("channelId", AccountRequest.channelId());
        request.put("userName", name);
        // The password is encrypted with AccountRequest.encrypt, the same way the registration
        // screen sends it.
        request.put("password", AccountRequest.encrypt(password));
        assertTrue(AccountRequest.post("/GeneralRegist", request));
        return name;
    }

    /** Logs in on the Login screen; the callback's answer. */
    protected Object loginWith(String name, String password) throws Exception {
        // Cleared so that results.get(0) is this login's answer and not an older one.
        results.clear();
        Login login = open(Login.class);
        type(login, "edt_general_name", name);
        type(login, "edt_psw", password);
        click(login, "btn_login");
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    protected static String userName(Object result) throws Exception {
        // Throws ClassCastException when the result is a failure code.
        return ((JSONObject) result).getString("userName");
    }
}
