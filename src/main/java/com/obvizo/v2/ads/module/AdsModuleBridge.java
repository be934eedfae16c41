/*
 * Implements the ads module interface as a thin facade. It builds banner and Facebook native ad
 * managers, turns JSON ad entries into provider-specific items, forwards user actions to the
 * interstitial manager singleton, and starts the interstitial screen. initAdsModule obtains the
 * strategy singleton and initializes the interstitial manager, and onUserAction reaches that
 * manager through the no-argument getInstance. The two factories are created once per bridge and
 * handed out unchanged.
 */
package com.obvizo.v2.ads.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.AdsBannerManager;
import com.obvizo.v2.ads.core.AdsInterstitialManager;
import com.obvizo.v2.ads.core.AdsStrategy;
import com.obvizo.v2.ads.core.FacebookNativeAdsManager;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public class AdsModuleBridge implements IAdsModuleInterface {
    private static final String TAG = "AdsModuleBridge";

    private final INativeAdsIndicatorsFactory nativeAdsIndicatorsFactory;
    private final IWidgetsFactoryModule adsWidgetsFactory;

    public AdsModuleBridge() {
        // Both factories are built eagerly into final fields, so the getters return the same
        // instances for as long as this bridge lives.
        nativeAdsIndicatorsFactory = new NativeAdsIndicatorFactory();
        adsWidgetsFactory = new AdsWidgetFactoryModule();
    }

    @Override
    public void initAdsModule() {
        // The result is discarded; the call only ensures the AdsStrategy singleton has been
        // obtained before the interstitial manager is set up.
        AdsStrategy.getInstance();
        AdsInterstitialManager.getInstance(false).initManager();
    }

    @Override
    public IAdsBannerManager buildAdsBannerManager(Activity context, AdsManagerListener adMngListener, String moduleId) {
        // Each call builds a new manager bound to the given activity, listener and module; nothing
        // is cached here.
        return new AdsBannerManager(context, adMngListener, moduleId);
    }

    @Override
    public IAdsBannerManager buildFacebookNativeAdsManager(Activity context, AdsManagerListener adMngListener) {
        return new FacebookNativeAdsManager(context, adMngListener);
    }

    @Override
    public void onUserAction(String moduleId) {
        AdsInterstitialManager.getInstance().onUserAction(moduleId);
    }

    @Override
    public AdItem factoryAdItemsFromJson(JsonNode itemNode) {
        // The node's "type" field picks the concrete item class, and each class then reads the
        // same node.
        AdType type = Settings.getAdType(itemNode, "type");

        GBLog.d(TAG, "ad type = " + type);

        // Any AdType without a case here reaches the final return null, so callers must handle a
        // null item.
        switch(type) {
            case INTERNAL:
                return new InternalAdItem(itemNode);
            case ADMOB:
                return new AdmobAdItem(itemNode);
            case DFP:
                return new DfpAdItem(itemNode);
            case FACEBOOK:
                return new FacebookItem(itemNode);
        }
        return null;
    }

    @Override
    public void startAdInterstitialActivity(Context context) {
        Intent i = new Intent(context, AdInterstitialActivity.class);
        // NEW_TASK is required because the context may be an application context rather than an
        // Activity, and Android refuses to start an activity from a non-Activity context without
        // it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Not an interface override; it resets only AdsStrategy and leaves the interstitial manager
     * untouched.
     */
    public void resetModule() {
        AdsStrategy.reset();
    }

    @Override
    public INativeAdsIndicatorsFactory getNativeAdsIndicatorFactory() {
        return nativeAdsIndicatorsFactory;
    }

    @Override
    public IWidgetsFactoryModule getWidgetFactory() {
        return adsWidgetsFactory;
    }
}
