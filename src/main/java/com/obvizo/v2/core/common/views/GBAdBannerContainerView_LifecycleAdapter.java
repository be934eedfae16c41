/*
 * Routes two lifecycle events to the banner view: ON_RESUME calls its onResume and ON_STOP calls
 * its onStop. Each call happens only when there is no logger or the logger approves it. The
 * catch-all pass and all other events call nothing.
 */
package com.obvizo.v2.core.common.views;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GBAdBannerContainerView_LifecycleAdapter implements GeneratedAdapter {

    /**
     * View whose onResume and onStop receive the events.
     */
    final GBAdBannerContainerView mReceiver;

    GBAdBannerContainerView_LifecycleAdapter(GBAdBannerContainerView receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
    }
}
