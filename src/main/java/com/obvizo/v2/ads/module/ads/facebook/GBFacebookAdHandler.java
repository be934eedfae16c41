/*
 * Answers every banner and splash request for a placement by logging the FacebookItem's identifier
 * and immediately calling the listener's failure method. Refresh and stop are empty because no ad
 * view or loader is ever kept. The item and listener are fixed at construction.
 */
package com.obvizo.v2.ads.module.ads.facebook;

import android.app.Activity;

import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

// Facebook Audience Network is only a stand-in here: its placements never deliver an ad
public class GBFacebookAdHandler extends AbstractAdHandler {

	private static final String TAG = GBFacebookAdHandler.class.getSimpleName();

	private final FacebookItem mItem;
	private final AdsHandlerListener mListener;

	public GBFacebookAdHandler(FacebookItem item, AdsHandlerListener listener) {
		mItem = item;
		mListener = listener;
	}

	@Override
	public void getBanner(Activity activity) {
		GBLog.i(TAG, "No Facebook ad for placement " + mItem.getIdentifier());
		// Failure is reported synchronously, inside getBanner, on the calling thread.
		mListener.didFailGetBanner();
	}

	@Override
	public void getSplash(Activity activity) {
		GBLog.i(TAG, "No Facebook interstitial for placement " + mItem.getIdentifier());
		// The splash path behaves like the banner path: it logs, then calls the failure callback
		// at once.
		mListener.didFailGetSplash();
	}

	@Override
	public void refreshAdViewBanner(Activity activity) {
	}

	@Override
	public void stop() {
	}
}
