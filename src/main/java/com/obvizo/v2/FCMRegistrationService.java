/*
 * Started service that records push registration state. Registering keeps the stored token, clears
 * the unregistered flag, and passes the token to StatsManager only when pingServer is set.
 * Unregistering removes the token, sets the flag and clears StatsManager's token. Each start does
 * its work once and then stops itself.
 */
package com.obvizo.v2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Registers (or unregisters) the device for the push notifications and gives its token to the stats
 */
public class FCMRegistrationService extends Service {

    private static final String TAG = FCMRegistrationService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as register without ping.
        boolean register = intent == null || intent.getBooleanExtra("register", true);
        boolean pingServer = intent != null && intent.getBooleanExtra("pingServer", false);

        SharedPreferences preferences = getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        if (register) {
            // The token comes from Firebase Cloud Messaging; the one known so far is kept
            String token = preferences.getString("deviceToken", "");
            preferences.edit().putBoolean("deviceUnregistered", false).apply();
            GBLog.important(TAG, "PUSH: registered with token " + token);
            if (pingServer) {
                StatsManager.getInstance().setDeviceToken(token);
            }
        } else {
            preferences.edit().remove("deviceToken").putBoolean("deviceUnregistered", true).apply();
            GBLog.important(TAG, "PUSH: unregistered");
            StatsManager.getInstance().setDeviceToken("");
        }

        // stopSelf(startId) stops the service only if no later start has arrived, so overlapping
        // starts each finish their own work.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding returns nothing.
        return null;
    }
}
