/*
 * Declares location-permission handling: a check of whether the permission is granted, and request
 * entry points from either an Activity or a Fragment.
 */
package com.obvizo.v2.modules.geoloc.interfaces;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface IGeolocModuleInterface {

    public boolean isLocationPermissionGranted();

    public void requestLocationPermissionFromActivity(Activity activity);

    public void requestLocationPermissionFromFragment(Fragment fragment);
}
