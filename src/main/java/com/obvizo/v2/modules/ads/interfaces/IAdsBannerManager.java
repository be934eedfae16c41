package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * Lets a caller refresh a banner for an activity and stop it.
 */
public interface IAdsBannerManager {

    public void refreshBanner(Activity activity);

    public void stopBanner();
}
