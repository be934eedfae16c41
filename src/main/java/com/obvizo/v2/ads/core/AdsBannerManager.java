package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;

/**
 * Waterfall over the strategy ad items. It asks each provider in list order, moves on whenever one
 * fails, and reports onAdFailed once the list is exhausted.
 */
public class AdsBannerManager implements AdsHandlerListener, IAdsBannerManager {

    private static final String TAG = AdsBannerManager.class.getSimpleName();

    private AdsManagerListener mListener;
    private Activity mActivity;
    private AbstractAdHandler currentHandler;
    private ArrayList<AdItem> adItemsList = null;

    private View mView;

    // String that identify the section of the view.
    private String mSectionId;

    // Index of the strategy item currently tried; moves on each time a provider fails
    private int mAdIndexOnList = 0;

    @Override
    public void didGetSplash(View view, boolean needCustomCloseButton, boolean needExpireTime, AbstractAdHandler handler) {
        //Splash ads are not handled by the banner manager, so we do nothing
    }

    @Override
    public void didFailGetSplash() {
        //Splash ads are not handled by the banner manager, so we do nothing
    }

    @Override
    public void didGetNativeAd(GBNativeAd ad) {
        //Native ads are not handled by the banner manager, so we do nothing
    }

    @Override
    public void didFailGetBanner() {
        // Cleared so that refreshBanner does not re-show or refresh the provider that just failed.
        mView = null;
        currentHandler = null;
        GBLog.d(TAG, "didFailGetBanner");
        // Try the next item of the strategy list
        mAdIndexOnList++;

        if (mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()) {
            // Off the main thread, the next item is requested directly. On the main thread, the
            // request is moved to a background task. When a module is not activated, getBanner
            // fails synchronously back into this method, so nesting goes at most one level per
            // list item.
            if(Looper.myLooper()!= Looper.getMainLooper()) {
                getBanner(mAdIndexOnList);
            }else {
                new AsyncTask<Void, Void, View>() {
                    @Override
                    protected View doInBackground(Void... voids) {
                        getBanner(mAdIndexOnList);
                        return null;
                    }
                }.execute();
            }

        } else if (mListener != null && mAdIndexOnList == AdsStrategy.getInstance().getStrategyAdItems().size()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed();
                }
            });
        }
    }

    @Override
    public void didClosed() {
        //Dead method because no interstitials implemented for banners
    }

    @Override
    public void stopBanner() {
        if (currentHandler != null)
            currentHandler.stop();
    }

    /**
     * This is the entry point of our banner manager. The list of ad items must be non-null
     * and hold at least one item in order to try and display something.
     */
    public AdsBannerManager(Activity activity, AdsManagerListener listener, String sectionId) {
        // With a null or empty strategy list, onAdFailed is called from inside the constructor, so
        // the listener must be non-null and ready before construction.
        mActivity = activity;
        mListener = listener;
        mSectionId = sectionId;

        adItemsList = AdsStrategy.getInstance().getStrategyAdItems();

        if (adItemsList == null || adItemsList.size() == 0) {
            //The list is null or empty, we can't do anything
            mListener.onAdFailed();
            return;
        }

        new AsyncTask<Void, Void, View>() {
            @Override
            protected View doInBackground(Void... voids) {
                initBanner();
                return null;
            }
        }.execute();
    }

    /**
     * Init the banner management. We run this as an async task on a BG thread.
     */
    private void initBanner() {

        GBLog.v(TAG, "Initializing Banner");

        if (adItemsList != null && adItemsList.size() != 0) {
            getBanner(mAdIndexOnList);
        }
    }

    /**
     * Requests a banner from the provider of the strategy item at the given index.
     */
    private void getBanner(int index) {
        // Home sections and sections with ads disabled make no request. Neither onAdExists nor
        // onAdFailed is called for them.
        if((Settings.getGbsettingsSectionsType(mSectionId) != SettingsConstants.ModuleType.HOME)
                && (!Settings.getGbsettingsSectionsAdsDisabled(mSectionId))) {
            AdItem item = getAdItemToDisplay(index);
            //This chunck of code handle the item and call the adequate provider to get the banner
            if (item != null) {
                switch (item.getType()) {
                    case DFP:
                        // An inactive provider module counts as a failure of this item, so the
                        // waterfall moves to the next one.
                        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
                            GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdDfp((DfpAdItem) item, this);
                            // Stored before the request so that stopBanner and refreshBanner can
                            // reach the handler while the banner is still loading.
                            currentHandler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getDfpHandler();
                            GBLog.i(TAG, "getting DFP banner");
                            GBAdmobModuleManager.getInstance().getBridgeImplementation().getDfpHandler().getBanner(mActivity);
                        } else {
                            didFailGetBanner();
                        }
                        break;
                    case ADMOB:
                        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
                            GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdAdmod((AdmobAdItem) item, this);
                            currentHandler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler();
                            GBLog.i(TAG, "getting admob banner");
                            GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler().getBanner(mActivity);
                        } else {
                            didFailGetBanner();
                        }
                        break;
                    case INTERNAL:
                        if (GBInternalAdModuleManager.getInstance().isModuleActivated()) {
                            GBInternalAdModuleManager.getInstance().getBridgeImplementation().createAd((InternalAdItem) item, this);
                            currentHandler = GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler();
                            GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler().getBanner(mActivity);
                        } else {
                            didFailGetBanner();
                        }
                        break;
                    default:
                        GBLog.w(TAG, "unable to get banner : ad provider unknown");
                        didFailGetBanner();
                        break;
                }
            } else {
                // Happens only when the index is past the end of adItemsList.
                GBLog.w(TAG, "unable to get banner : item = null");
                didFailGetBanner();
            }
        }
    }

    /**
     * Return the next ad item to load according to the position provided, or null if out of range.
     */
    private AdItem getAdItemToDisplay(int index) {
        AdItem item = null;

        if (index < adItemsList.size()) {
            item = adItemsList.get(index);
        }

        return item;
    }

    @Override
    public void refreshBanner(Activity activity) {

        if(!Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
            mActivity = activity;
            // Refreshes only when a banner is already shown. The existing view is detached from
            // its parent and handed back to the listener for the new activity. removeAllViews
            // clears every child of that parent, not just the banner.
            if (currentHandler != null && mView != null) {
                if (mListener != null) {
                    ViewGroup parent = (ViewGroup) mView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                        mListener.onAdExists(mView);
                    }
                }

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        if (currentHandler != null) {
                            currentHandler.refreshAdViewBanner(mActivity);
                        }

                        return null;
                    }
                }.execute();
            }
        }
    }

    @Override
    public void didGetBanner(View view) {

        // A banner that arrives after ads were disabled for the section is dropped and not stored.
        if(!Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
            mView = view;
            GBLog.d(TAG, "didGetBanner");

            if (mListener != null && mView != null) {
                // Providers can deliver on a background thread, and the listener adds views, so
                // delivery is posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdExists(mView);
                    }
                });
            }
        }
    }
}
