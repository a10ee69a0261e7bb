package com.talvovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvovo.app.bean.Data;
import com.talvovo.app.httputils.loader.DataLoader;
import com.talvovo.app.util.ActivityManagerUtils;
import com.talvovo.app.util.Constants;
import com.talvovo.app.util.SharePrefrenceUtils;
import com.talvovo.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the replacement server of stubs/server, which is started once and
 * reloaded from its seed before each test. Requests go out on RxJava's io threads and come back on the main
 * looper, so tests wait with {@link #waitUntil}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String ORDINARY = "13800000001";
    public static final String DIAMOND = "13800000002";
    public static final String AGENCY = "13800000003";
    public static final String PASSWORD = "123456";

    protected StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() {
        StubServer.shared();
    }

    @Before
    public void resetState() {
        server = StubServer.shared();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Glide outlives a test: a fresh one for each, with this test's cache folder
        Glide.tearDown();
        ActivityManagerUtils.getInstance().finishAllActivity();
        Constants.getInstance().setData(null);
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets pending requests finish and their replies arrive. */
    protected void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own loader and keeps the session as LoginActivity does. */
    protected Data loginAs(String phone) {
        final Data[] reply = new Data[1];
        DataLoader.getInstance().login(phone, PASSWORD).subscribe(data -> reply[0] = data);
        waitUntil(() -> reply[0] != null);
        SharePrefrenceUtils.putData(app, reply[0]);
        Constants.getInstance().setData(reply[0]);
        return reply[0];
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen that {@code from} started, which must be {@code expected}. */
    protected Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the next screen that {@code from} started, which must be {@code expected}. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(expected, nextStarted(from, expected));
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the latest toast, also of the image toasts (their tv_toast). */
    protected String shown() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView tv = view == null ? null : (TextView) view.findViewById(R.id.tv_toast);
        return tv != null ? tv.getText().toString() : toast();
    }

    /** Taps {@code v} and waits until the toast reads {@code expected}. */
    protected void tapUntilShown(View v, String expected) {
        ShadowToast.reset();
        v.performClick();
        waitUntil(() -> expected.equals(shown()));
    }

    /**
     * Runs {@code steps} and fails if the app crashed on the main thread meanwhile: RxAndroid hands an
     * exception of a reply's callback to the thread's uncaught-exception handler, which on a device ends the app.
     */
    protected void noCrash(Runnable steps) {
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            steps.run();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed", crashes.get(0));
        }
    }

    protected void assertLoginOpened() {
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
