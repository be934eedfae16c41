/*
 * Callbacks a handler uses to report splash, banner and native ad results, their failures, and
 * closing; a delivered splash also carries its handler.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

import com.obvizo.v2.modules.ads.data.GBNativeAd;

public interface AdsHandlerListener {

    public void didGetSplash(View view, boolean needCustomCloseButton, boolean needExpireTime, AbstractAdHandler handler);

    public void didFailGetSplash();

    public void didGetBanner(View view);

    public void didFailGetBanner();

    public void didGetNativeAd(GBNativeAd ad);

    public void didClosed();
}
