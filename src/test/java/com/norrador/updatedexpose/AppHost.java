package com.norrador.updatedexpose;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.norrador.updatedexpose.gui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the host's part under Robolectric, as Android would and no more: it runs each service
 * that the app starts and lets the main looper (and its clock) go on. The app's server is the
 * replacement in stubs/server, started before the tests (stubs/server/run.sh start).
 */
public final class AppHost {

    public static final String TABLET = "w1280dp-h800dp-xlarge-land";
    public static final String PHONE = "w360dp-h640dp-normal-port";

    private static final long TIMEOUT_MS = 60000;

    private static final List<ActivityController<?>> activities = new ArrayList<>();
    private static final Map<String, ServiceController<?>> services = new HashMap<>();
    private static int startId;

    private AppHost() {
    }

    /** Starts the launcher activity of the manifest and waits until its home screen is built. */
    public static MainActivity startHome() {
        MainActivity activity = launchHome().get();
        waitForHome(activity);
        return activity;
    }

    /** Runs the app until the home screen that activity launched is built (its splash is gone). */
    public static void waitForHome(MainActivity activity) {
        runUntil("home screen built", () -> activity.findViewById(R.id.splash_screen_container).getVisibility() != View.VISIBLE);
    }

    /**
     * Starts the launcher activity of the manifest without waiting for its home screen; the
     * controller takes it through its lifecycle (pause, resume, destroy).
     */
    public static ActivityController<MainActivity> launchHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return started(Robolectric.buildActivity(MainActivity.class, launch).setup());
    }

    /** Runs the started services and the main looper until done holds; fails after a minute. */
    public static void runUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            step();
        }
    }

    /** Lets the app work for a while (services, looper, background tasks). */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /**
     * As runUntil, and draws the activity's window each step as the display would (the host
     * draws no frames of its own), so views that move while drawn, such as a ViewPager scrolling
     * to a page, get there.
     */
    public static void runDrawingUntil(String what, Activity activity, BooleanSupplier done) {
        final View root = activity.getWindow().getDecorView();
        final Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        runUntil(what, () -> {
            root.draw(new Canvas(frame));
            return done.getAsBoolean();
        });
    }

    /** Runs the activity that the app started last (startActivity) and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNextActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return started(Robolectric.buildActivity(type, intent).setup()).get();
    }

    /** Re-creates a started activity as Android does on a turn of the device, and returns the new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError(activity + " was not started by the host");
    }

    /** Keeps an activity the test started itself, so that closeApp closes it too. */
    public static <T extends Activity> ActivityController<T> started(ActivityController<T> activity) {
        activities.add(activity);
        return activity;
    }

    /** Destroys the activities that have finished, as Android does once they have left the screen. */
    public static void destroyFinished() {
        for (Iterator<ActivityController<?>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<?> activity = it.next();
            if (activity.get().isFinishing()) {
                activity.close();
                it.remove();
            }
        }
    }

    /**
     * Closes the app as Android does when it goes away, once what it is animating has ended: every
     * service the host runs is destroyed, then every activity the host started is paused, stopped
     * and destroyed (that stops the app's timers), and its background work is ended
     * (endBackgroundWork). It forgets them even when that fails, so the next test runs its own
     * services. Call it after each test, so nothing of one test runs on into the next.
     */
    public static void closeApp() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        for (ActivityController<?> activity : activities) {
            activity.close();
        }
        try {
            endBackgroundWork();
        } finally {
            activities.clear();
            services.clear();
        }
    }

    /**
     * Ends the app's background work as the end of its process would, so that none of it works on
     * into the next test (each test has its own storage, which Robolectric finds anew on the
     * first call after the test before has ended): the worker threads of its services are
     * interrupted and waited for, and so are its AsyncTasks under way (the pool counts as idle
     * once no task has run over a few looks, since one task hands the next on as it ends).
     */
    private static void endBackgroundWork() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("IntentService[")) {
                    thread.interrupt();
                    thread.join(Math.max(1, end - System.currentTimeMillis()));
                }
            }
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            for (int idleLooks = 0; idleLooks < 3; idleLooks = tasks.getActiveCount() == 0 ? idleLooks + 1 : 0) {
                if (System.currentTimeMillis() > end) {
                    fail("background work still running after the app was closed");
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void step() {
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * As Android runs a service started several times: one instance per service class gets every
     * start, so an IntentService works through its intents one at a time on its worker thread.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService((Class) Class.forName(name), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }
}
