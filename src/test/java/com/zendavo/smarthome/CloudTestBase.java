package com.zendavo.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.smarthome.activity.LoginActivity;
import com.zendavo.smarthome.utils.Constants;
import com.zendavo.smarthome.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import cloudstandin.CloudServer;
import cloudstandin.CloudState;
import cloudstandin.Item;
import linkstandin.LinkServerStandIn;

/**
 * Starts the cloud stand-in on 127.0.0.1 for each test, points the app at it, and offers the
 * steps every test shares: a signed-in user, starting screens, waiting for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger(1000);

    protected CloudServer server;
    protected CloudState state;
    /**
     * The link server, on the same port in every test: the app's link connection (XXLink) is made
     * once and reconnects to that port by itself.
     */
    protected LinkServerStandIn link = new LinkServerStandIn();
    private static int linkPort;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startCloud() throws Exception {
        // butterknife's click debounce is one static switch, turned on again by a post that a
        // previous test may have left pending
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        server = CloudServer.start(0);
        state = server.state();
        System.setProperty("smarthome.server", server.url());
        link.start(linkPort);
        linkPort = link.port();
        System.setProperty("smarthome.link.host", "127.0.0.1");
        System.setProperty("smarthome.link.port", String.valueOf(link.port()));
    }

    @After
    public void stopCloud() throws java.io.IOException, InterruptedException {
        try {
            settle(); // replies still on their way are handled while their screens live
        } finally {
            for (ActivityController<?> c : started) {
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // already finished
                }
            }
            server.stop();
            link.stop();
        }
    }

    /** A new account on the stand-in, with a unique phone number. */
    protected CloudState.User newUser(String password) {
        synchronized (state) {
            return state.addUser("1380000" + PHONES.incrementAndGet(), password, null);
        }
    }

    /** Signs in through the real login screen and returns the screen it opened. */
    protected Intent signIn(CloudState.User user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_phone, user.phone);
        type(login, R.id.et_number, password);
        login.findViewById(R.id.bt_login).performClick();
        return waitForStart(login);
    }

    /** Signs in by saved preferences, as the app itself does once it has tokens. */
    protected void signInQuietly(CloudState.User user) {
        String access, refresh;
        synchronized (state) {
            access = state.newAccessToken(user);
            refresh = state.newRefreshToken(user);
        }
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.saveString(c, Constants.USERPHONE, user.phone);
        SharedPreferencesUtils.saveString(c, "accessToken", access);
        SharedPreferencesUtils.saveString(c, "refreshToken", refresh);
        SharedPreferencesUtils.saveString(c, "usercode", user.userCode);
        SharedPreferencesUtils.saveString(c, Constants.LOGOACCOUNTTYPE, user.logoAccountType());
        SharedPreferencesUtils.saveString(c, Constants.ACCOUNTOPERATIONTYPE, user.accountOperationType);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        Intent i = intent != null ? intent : new Intent();
        i.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /** The controller of a screen opened with start. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controllerOf(T screen) {
        for (ActivityController<?> c : started) {
            if (c.get() == screen) {
                return (ActivityController<T>) c;
            }
        }
        throw new AssertionError("not opened with start: " + screen);
    }

    /** A private field of a screen (a popup it keeps, ...). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the stand-in has had no call for 200 ms (3 s at most). */
    protected void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000, quietFrom = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietFrom < 200) {
            idle();
            int calls;
            synchronized (state) {
                calls = state.calls.size();
            }
            if (calls != seen) {
                seen = calls;
                quietFrom = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        idle();
    }

    /** Runs the main looper's due work. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loops the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent waitForStart(final Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil("a screen started from " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Waits for a dialog (the latest shown) whose texts contain the given text. */
    protected static Dialog waitForDialog(final String text) {
        waitUntil("a dialog saying " + text, () -> dialogText(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    protected static void waitForToast(final String text) {
        waitUntil("a toast saying " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** All texts shown in a dialog's window. */
    protected static String dialogText(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A click as a user makes it: the screen's work and the debounce's post run before the next. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** A click on a view of the screen. */
    protected static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** Taps the dialog's OK button. */
    protected static void ok(Dialog dialog) {
        dialog.findViewById(R.id.bt_dialog_positive).performClick();
        idle();
    }

    /** How many calls the stand-in got on the path. */
    protected int calls(String path) {
        synchronized (state) {
            int n = 0;
            for (Item call : state.calls) {
                n += call.is("path", path) ? 1 : 0;
            }
            return n;
        }
    }

    /** Opens a screen and leaves it at once: the replies it asked for arrive after its destroy. */
    protected void leaveBeforeTheReplies(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        Intent i = intent != null ? intent : new Intent();
        i.setClass(RuntimeEnvironment.getApplication(), type);
        synchronized (state) { // the stand-in answers under this lock, so only once the screen is gone
            Robolectric.buildActivity(type, i).setup().pause().stop().destroy();
        }
        settle();
    }

    /**
     * Reloads a screen by pausing and resuming it, and waits without running the main looper until
     * the stand-in has answered the path: the list still shows its rows, as a reply changes them on
     * the main thread only.
     */
    protected void reloadKeepsTheRowsUntilTheMainThreadRuns(ActivityController<?> screen, String path, ListView list, int rows)
            throws InterruptedException {
        int asked = calls(path);
        screen.pause().resume();
        long deadline = System.currentTimeMillis() + 10000;
        while (calls(path) <= asked) {
            assertTrue("timed out waiting for " + path, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        Thread.sleep(300); // the reply reaches the app's own thread
        assertEquals(rows, list.getAdapter().getCount());
    }

    /** A value of a stand-in record, read under the state's lock. */
    protected String value(Item record, String name) {
        synchronized (state) {
            return record.s(name);
        }
    }
}
