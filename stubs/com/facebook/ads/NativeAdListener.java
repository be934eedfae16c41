// Stand-in for Facebook Audience Network (native ads), which no registry serves: a native ad loads, on the main
// looper as the SDK answers, a plain ad for the placement asked, whose texts say it is a stand-in's ad
package com.facebook.ads;

public interface NativeAdListener {

	void onAdLoaded(Ad ad);

	void onError(Ad ad, AdError adError);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);

	void onMediaDownloaded(Ad ad);
}
