/*
 * The host's part of a run under Robolectric: what Android and a person would do around the app.
 * It starts the launcher activity that the manifest names, grants the permissions a person would
 * grant, builds each activity that the app starts, and lets the main thread run while the app
 * waits on its timers, threads and the camera.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

public final class Host {

    private Host() {
    }

    /**
     * Lets the main thread run, its clock going on with the real one, until the condition holds;
     * fails after the timeout.
     */
    public static <T> T waitFor(String what, long timeoutMs, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the main thread run for a while, as time passes on a device. */
    public static void pass(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        waitFor("time", ms + 1000, () -> System.currentTimeMillis() >= end);
    }

    /** Builds the activity that an intent names and brings it to the front, as Android does. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> ActivityController<A> open(Intent intent) throws Exception {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next activity the app started, built and shown; activities of libraries are passed over. */
    public static <A extends Activity> ActivityController<A> openNextStarted(String what) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = waitFor(what, 5000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().startsWith(app.getPackageName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
        return open(intent);
    }

    /** Starts the app from the launcher; a person grants the storage permissions it asks for. */
    public static ActivityController<Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        return open(main.setClassName(app, launcher.activityInfo.name));
    }
}
