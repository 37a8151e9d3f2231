package cn.com.vellavia.nightvision.features.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short checks off the main thread, each on a pooled thread of its own.
 */
public class ThreadHelper {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
