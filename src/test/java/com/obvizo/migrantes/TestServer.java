package com.obvizo.migrantes;

import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import java.io.File;

import server.StandInServer;

/** Starts the stand-in server once per test JVM and points the app at it (before the app reads its address). */
public class TestServer {

    public static String start() throws Exception {
        // The device's permission dialog, which Robolectric never shows: each request is answered with the
        // permissions as they stand (denied unless the test granted them)
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(android.app.Activity activity, String[] permissions, int requestCode) {
                // Posting delivers the result after requestPermissions returns, as on a device;
                // tests only see it once they idle the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    int[] results = new int[permissions.length];
                    for (int i = 0; i < permissions.length; i++) results[i] = activity.checkSelfPermission(permissions[i]);
                    activity.onRequestPermissionsResult(requestCode, permissions, results);
                });
                // True tells ActivityCompat the request is handled here.
                return true;
            }

            @Override
            public boolean onActivityResult(android.app.Activity activity, int requestCode, int resultCode, android.content.Intent data) {
                // False leaves activity results to the activity.
                return false;
            }
        });
        String url = System.getProperty("obvizo.baseUrl");
        return url != null ? url : new StandInServer(new File("stubs/server/data")).start();
    }
}
