package cn.com.vellavia.nightvision.eventbus;

import android.os.Looper;

import cn.com.vellavia.nightvision.features.common.MainThread;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Subscribers touch views, so an event posted off the main thread is
 * delivered on it.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus() {
        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        BUS.post(event);
                    }
                });
            }
        }
    };

    public static Bus getBus() {
        return BUS;
    }

    private BusProvider() {
    }
}
