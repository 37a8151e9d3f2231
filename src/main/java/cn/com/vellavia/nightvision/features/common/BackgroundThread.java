package cn.com.vellavia.nightvision.features.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, one task after another.
 */
public class BackgroundThread {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void post(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
