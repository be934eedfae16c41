/*
 * Tracks the device position through one shared instance. mLastLocation caches the latest fix,
 * filled either lazily from the providers' last known locations or by a one-shot request. Both
 * paths write it under the instance lock, which getLastLocation also holds. Either fine or coarse
 * location permission is enough before any provider is queried.
 */
package com.obvizo.v2.core.data.geoloc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;

/**
 * Gives the device's position
 */
public class GBGeolocManager {

	private static final String TAG = GBGeolocManager.class.getSimpleName();

	private static GBGeolocManager instance = null;

	private Location mLastLocation = null;

	public interface GBGeolocationUpdateListener {
		void onGeolocSuccess(Location newLocation);

		void onGeolocFailed();
	}

	private GBGeolocManager() {
	}

	public static synchronized GBGeolocManager getInstance() {
		if (instance == null) {
			instance = new GBGeolocManager();
		}
		return instance;
	}

	/**
	 * Scans only while nothing is cached. Among enabled providers it keeps the newest fix by time,
	 * so a network fix at 1000 ms and a GPS fix at 2000 ms give the GPS one. It returns null
	 * without permission or when no provider has a fix, and later calls then scan again.
	 */
	public synchronized Location getLastLocation() {
		if (mLastLocation == null && hasLocationPermission()) {
			LocationManager locationManager = getLocationManager();
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (mLastLocation == null || location.getTime() > mLastLocation.getTime())) {
					mLastLocation = location;
				}
			}
		}
		return mLastLocation;
	}

	/**
	 * Asks the device for its position once, giving up after timeout milliseconds
	 */
	public void updateSinglePosition(int timeout, final GBGeolocationUpdateListener listener) {
		if (!hasLocationPermission()) {
			GBLog.d(TAG, "No location permission");
			listener.onGeolocFailed();
			return;
		}
		LocationManager locationManager = getLocationManager();
		String provider;
		// The network provider is preferred over GPS when both are enabled; with neither enabled,
		// the listener fails at once on the caller's thread.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			GBLog.d(TAG, "No location provider enabled");
			listener.onGeolocFailed();
			return;
		}

		TimeoutableLocationListener locationListener = new TimeoutableLocationListener(locationManager, timeout,
				new TimeoutableLocationListener.GeolocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						synchronized (GBGeolocManager.this) {
							mLastLocation = location;
						}
						listener.onGeolocSuccess(location);
					}

					@Override
					public void onLocationFailed(String errorMessage) {
						GBLog.d(TAG, "No position: " + errorMessage);
						listener.onGeolocFailed();
					}
				});

		try {
			// Zero time and distance intervals ask for fixes as soon as they come, and the main
			// looper makes the callbacks run on the main thread.
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			GBLog.e(TAG, "Location updates refused", e);
		}
	}

	private LocationManager getLocationManager() {
		return (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	}

	private boolean hasLocationPermission() {
		Context context = GBApplication.getAppContext();
		return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
}
