package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * Callbacks reporting an ad as a view or a native ad, or a failure.
 */
public interface AdsManagerListener {

    public void onAdExists(View adView);

    public void onAdExists(GBNativeAd nativeAd);

    public void onAdFailed();
}
