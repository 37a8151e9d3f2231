/*
 * Ties MessageCenter to lifecycle events: the observed owner reaching ON_START starts it, and
 * reaching ON_STOP stops it, so the message center runs only between those two events.
 */
package cn.com.vellavia.nightvision.application;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import cn.com.vellavia.nightvision.features.comm.MessageCenter;

public class GoLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        MessageCenter.getInstance().start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onMoveToBackground() {
        MessageCenter.getInstance().stop();
    }

}
