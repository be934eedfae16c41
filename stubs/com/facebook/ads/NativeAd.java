// Stand-in for Facebook Audience Network: ad service not available here; never loads an ad
package com.facebook.ads;

public class NativeAd {

	public String getAdCallToAction() {
		return null;
	}

	public String getAdvertiserName() {
		return null;
	}

	public String getSponsoredTranslation() {
		return null;
	}
}
