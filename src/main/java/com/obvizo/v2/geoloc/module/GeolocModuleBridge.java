/*
 * Checks and requests the location permission through the AndroidX compat helpers. The activity
 * path and the fragment path ask for the same two permissions with request code 1, so a result
 * handler in either one can match on that code.
 */
package com.obvizo.v2.geoloc.module;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;

/**
 * The geoloc bridge that GBGeolocModuleManager loads: the device's location permission, and its request
 */
public class GeolocModuleBridge implements IGeolocModuleInterface {

    private static final int LOCATION_PERMISSION_REQUEST = 1;
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public boolean isLocationPermissionGranted() {
        // Only fine location is checked, so a grant of coarse location alone reports false.
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestLocationPermissionFromActivity(Activity activity) {
        // The call returns at once; the answer arrives later in the activity's permission result
        // callback with request code 1.
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST);
    }

    @Override
    public void requestLocationPermissionFromFragment(Fragment fragment) {
        // With this variant, the answer goes to the fragment's own permission result callback
        // instead of the activity's.
        fragment.requestPermissions(LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST);
    }
}
