package cn.com.vellavia.nightvision.application;

import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's start: Fresco for the remote grids and the image viewer, and MessageCenter following
 * the process between foreground and background.
 */
public class NightVisionApplication extends Application {

    private static NightVisionApplication sInstance;

    public static NightVisionApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        Fresco.initialize(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new GoLifecycleObserver());
    }
}
