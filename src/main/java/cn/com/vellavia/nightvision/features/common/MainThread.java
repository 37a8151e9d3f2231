/*
 * Lazily builds one shared instance that holds a started HandlerThread and a Handler bound to the
 * main looper. post, postDelayed and removeCallbacks all go through that Handler, so their
 * runnables run on the main thread. getLooper instead returns the background thread's looper, not
 * the main one.
 */
package cn.com.vellavia.nightvision.features.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class MainThread {
    public HandlerThread mHandlerThread;
    public Handler mHandler;
    private static MainThread sThread;

    private MainThread() {
        mHandlerThread = new HandlerThread("buildwin_main_thread");
        mHandlerThread.start();
        // Bound to the main looper, not to mHandlerThread, so nothing posted here runs on the
        // background thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static MainThread getThread() {
        if (sThread == null) {
            sThread = new MainThread();
        }
        return sThread;
    }

    public static Looper getLooper() {
        return MainThread.getThread().mHandlerThread.getLooper();
    }

    public static void post(Runnable runnable) {
        MainThread.getThread().mHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        MainThread.getThread().mHandler.postDelayed(runnable, delay);
    }

    public static void removeCallbacks(Runnable runnable) {
        MainThread.getThread().mHandler.removeCallbacks(runnable);
    }
}
