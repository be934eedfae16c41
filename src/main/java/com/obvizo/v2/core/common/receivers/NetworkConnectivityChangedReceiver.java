/*
 * Registered for connectivity-change broadcasts through the filter from getIntentFilters. On each
 * broadcast it reads the current network availability, logs it, and passes it to the commerce
 * module's bridge when that module is activated.
 */
package com.obvizo.v2.core.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

/**
 * Tells the modules when the network connectivity changes
 */
public class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkConnectivityChangedReceiver.class.getSimpleName();

    public static IntentFilter getIntentFilters() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Availability is read from the network manager when the broadcast arrives, not from the
        // intent's extras.
        boolean isNetworkConnected = GBNetworkManager.isNetworkAvailable();
        GBLog.d(TAG, "Network connected: " + isNetworkConnected);

        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            GBCommerceModuleManager.getInstance().getBridgeImplementation().onNetworkConnectivityChanged(isNetworkConnected);
        }
    }
}
