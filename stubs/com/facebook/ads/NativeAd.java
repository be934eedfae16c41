// Stand-in for Facebook Audience Network (native ads), which no registry serves: a native ad loads, on the main
// looper as the SDK answers, a plain ad for the placement asked, whose texts say it is a stand-in's ad
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

	private final String mPlacementId;
	private NativeAdListener mListener;

	public NativeAd(Context context, String placementId) {
		mPlacementId = placementId;
	}

	public void setAdListener(NativeAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdLoaded(NativeAd.this);
			}
		});
	}

	public String getAdCallToAction() {
		return "Learn more";
	}

	public String getAdvertiserName() {
		return "Stand-in ad for " + mPlacementId;
	}

	public String getSponsoredTranslation() {
		return "Sponsored";
	}
}
