/*
 * Routes lifecycle events to a GoLifecycleObserver held in mReceiver, so that ON_START calls
 * onMoveToForeground and ON_STOP calls onMoveToBackground; any other event does nothing.
 */
package cn.com.vellavia.nightvision.application;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * Generated adapter for {@link GoLifecycleObserver}.
 */
public class GoLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final GoLifecycleObserver mReceiver;

    GoLifecycleObserver_LifecycleAdapter(GoLifecycleObserver mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no ON_ANY handlers, so the any-event pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is passed, the handler runs only if approveCall returns true for that
            // method name. With no logger, the call always goes through.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                mReceiver.onMoveToBackground();
            }
            return;
        }
    }
}
