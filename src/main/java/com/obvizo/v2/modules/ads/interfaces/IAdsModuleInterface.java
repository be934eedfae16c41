/*
 * Contract for the ads bridge that AdsModuleManager loads by class name: initialise the module,
 * build banner and Facebook native ad managers reporting to an AdsManagerListener, turn JSON into
 * AdItems, start an interstitial activity, and hand out indicator and widget factories.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;

public interface IAdsModuleInterface {

    public void initAdsModule();

    public IAdsBannerManager buildAdsBannerManager(Activity context, AdsManagerListener adMngListener, String moduleId);

    public IAdsBannerManager buildFacebookNativeAdsManager(Activity context, AdsManagerListener adMngListener);

    public void onUserAction(String moduleId);

    public AdItem factoryAdItemsFromJson(JsonNode itemNode);

    public void startAdInterstitialActivity(Context context);

    public INativeAdsIndicatorsFactory getNativeAdsIndicatorFactory();

    public IWidgetsFactoryModule getWidgetFactory();
}
