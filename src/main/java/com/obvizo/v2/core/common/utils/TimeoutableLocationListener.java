/*
 * Reports one location or one failure: the constructor starts a main-thread timer, and whichever
 * comes first, the first location or the timer, stops the updates and calls the listener, while
 * mDone makes every later event do nothing.
 */
package com.obvizo.v2.core.common.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Location listener that gives up when no location came within the timeout; it stops the updates
 * after the first location or the timeout
 */
public class TimeoutableLocationListener implements LocationListener {

	public interface GeolocationListener {
		void onLocationChanged(Location location);

		void onLocationFailed(String errorMessage);
	}

	private final LocationManager mLocationManager;
	private final GeolocationListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDone = false;

	private final Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mDone) {
				mDone = true;
				mLocationManager.removeUpdates(TimeoutableLocationListener.this);
				mListener.onLocationFailed("Location timeout");
			}
		}
	};

	public TimeoutableLocationListener(LocationManager locationManager, long timeoutMillis, GeolocationListener listener) {
		mLocationManager = locationManager;
		mListener = listener;
		// The timer starts here, not when updates are requested, so the timeout counts from
		// construction.
		mHandler.postDelayed(mTimeoutRunnable, timeoutMillis);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!mDone) {
			mDone = true;
			// Cancels the pending timeout so onLocationFailed cannot follow a success.
			mHandler.removeCallbacks(mTimeoutRunnable);
			mLocationManager.removeUpdates(this);
			mListener.onLocationChanged(location);
		}
	}
}
