/*
 * Base for ad handlers: subclasses must supply banner, splash, banner refresh and stop, while the
 * widget content, interstitial and preload hooks do nothing or return false unless overridden.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

public abstract class AbstractAdHandler {

    public abstract void getBanner(Activity activity);

    public abstract void getSplash(Activity activity);

    public abstract void refreshAdViewBanner(Activity activity);

    public abstract void stop();

    public void getWidgetAdContent(Activity activity, String idAd) {
    }

    public boolean showInterstitial() {
        return false;
    }

    public void initPreLoad(boolean displayAfterLoad) {
    }

    public boolean isPreloaded() {
        return false;
    }

    public boolean canPreload() {
        return false;
    }
}
