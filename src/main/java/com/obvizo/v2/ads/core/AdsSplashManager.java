package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.ArrayList;

/**
 * Runs the launch splash as a fallback chain over the strategy's ad items: each failure moves to
 * the next item, and the listener hears onSplashFailed once the list is used up.
 */
public class AdsSplashManager implements AdsHandlerListener{

	private static final String TAG = AdsSplashManager.class.getSimpleName();

	// Ads to try, in order, for the splash at launch
	private ArrayList<AdItem> adItemsList = null;
	
	// The Splash ad view
	private View mView;
	
	// The index in the adService list of the ad to display
	private int mAdIndexOnList = 0;
	
	// Parent activity
	private Activity mActivity;
	
	// Listener to get back to the parent activity
	private AdsSplashManagerListener mListener;

	/**
	 * Creates the manager and loads the list of ads from the current strategy.
	 * 
	 * @param pActivity
	 *            the activity that displays the splash
	 * @param pListener
	 *            the listener notified of the splash result
	 * */
	public AdsSplashManager(final Activity pActivity, final AdsSplashManagerListener pListener) {
		mActivity = pActivity;
		mListener = pListener;
		// The list is read once here, but didFailGetSplash measures the end of the chain against
		// the strategy's list as it is at that moment.
		adItemsList = AdsStrategy.getInstance().getStrategyAdItems();
	}

	/**
	 * Starts loading the splash, or reports a failure when there is no ad to
	 * show.
	 * */
	public void initManager() {
		if (adItemsList != null && adItemsList.size() != 0) {
			initSplash();
		} else {
			// With no ads at all the failure is reported right away; mListener is used here
			// without a null check.
			mListener.onSplashFailed();
		}
	}

	/**
	 * Starts with the ad at the current index
	 */
	private void initSplash() {
		GBLog.v(TAG, "Initializing Splash");
		if (adItemsList != null && adItemsList.size() != 0) {
			showInterstitialAtLaunch(mAdIndexOnList);
		}
	}

	/**
	 * Loads the ad at the given index. Internal, DFP and AdMob ads are only
	 * used when the interstitial at launch is enabled.
	 * 
	 * @param pIndice
	 *            the index of the ad in the list
	 * */
	private void showInterstitialAtLaunch(int pIndice) {
		AdItem item = getAdItemToDisplay(pIndice);
		// A null item means the index is past the end of the list, so nothing is loaded and
		// nothing is reported.
		if (item != null) {
			switch (item.getType()) {
			case INTERNAL:
			case DFP:
			case ADMOB:
				// With the launch interstitial setting off, these providers count as a failure, so
				// the chain moves on; Facebook items are tried whatever the setting.
				if (Settings.getGbsettingsInterstitialAtLaunch()) {
					showInterstitialAds(item);
				} else {
					didFailGetSplash();
				}
				break;
			case FACEBOOK:
				showInterstitialAds(item);
				break;

			// An unknown type neither loads nor calls didFailGetSplash, so the chain stops here
			// with no listener callback.
			default:
				break;
			}
		}
	}

	public void showInterstitialAds(final AdItem pAdItem) {
		// Provider setup runs off the main thread; the returned View is always null and unused,
		// and results arrive through the listener callbacks.
		new AsyncTask<Void, Void, View>() {
			@Override
			protected View doInBackground(Void... params) {
				final AdItem item = pAdItem;
				try {
					if (item != null) {
						switch (item.getType()) {
						case INTERNAL:
							if (GBInternalAdModuleManager.getInstance().isModuleActivated()) {
								GBInternalAdModuleManager.getInstance().getBridgeImplementation()
										.createAd((InternalAdItem) item, AdsSplashManager.this);
								GBLog.i(TAG, "getting Internal splash");
								GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler()
										.getSplash(mActivity);
							} else {
								didFailGetSplash();
							}
							break;
						case DFP:
							if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
								GBAdmobModuleManager.getInstance().getBridgeImplementation()
										.createAdDfp((DfpAdItem) item, AdsSplashManager.this);
								GBAdmobModuleManager.getInstance().getBridgeImplementation().getDfpHandler()
										.getSplash(mActivity);
							} else {
								didFailGetSplash();
							}
							break;
						case ADMOB:
							if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
								GBAdmobModuleManager.getInstance().getBridgeImplementation()
										.createAdAdmod((AdmobAdItem) item, AdsSplashManager.this);
								GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler()
										.getSplash(mActivity);
							} else {
								didFailGetSplash();
							}
							break;
						case FACEBOOK:
							if (GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
								GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
										.createAd((FacebookItem) item, AdsSplashManager.this);
								GBLog.i(TAG, "getting facebook splash");
								GBFacebookAdModuleManager.getInstance().getBridgeImplementation().getAdHandler()
										.getSplash(mActivity);
							} else {
								didFailGetSplash();
							}
							break;
						default:
							GBLog.i(TAG, "unable to get splash : ad provider unknown");
							didFailGetSplash();
							break;
						}
					} else {
						GBLog.w(TAG, "unable to get splash : item = null");
						didFailGetSplash();
					}
				} catch (Exception ex) {
					GBLog.e(TAG, ex.getMessage(), ex);
					didFailGetSplash();
				}

				return null;
			}
		}.execute();
		
	}

	/**
	 * This method get the ad to display from ad service by the index ad in the
	 * list
	 * 
	 * @param pIndice
	 *            the ad index in the list
	 * @return the ad to display, or null if the index is out of the list
	 * */
	private AdItem getAdItemToDisplay(int pIndice) {
		AdItem adToShow = null;
		// An index at or past the end yields null.
		if (pIndice < adItemsList.size()) {
			adToShow = adItemsList.get(pIndice);
		}
		return adToShow;
	}

	@Override
	public void didGetSplash(View pView, boolean pCached, boolean pWide, AbstractAdHandler pHandler) {
		mView = pView;
		GBLog.d(TAG, "didGetSplash");
		if (mListener != null) {
			mListener.onSplashExists(mView, pCached, pWide, pHandler);
		}

	}

	@Override
	public void didFailGetSplash() {
		mView = null;
		GBLog.d(TAG, "didFailGetSplash");
		// The index advances before the bounds check: with 3 items, a failure at index 2 gives 3,
		// which is not below 3, so onSplashFailed fires.
		mAdIndexOnList++;
		if (mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()) {
			// The next attempt stays off the main thread: on a worker thread it runs directly, on
			// the main thread it is moved to an AsyncTask.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				showInterstitialAtLaunch(mAdIndexOnList);
			} else {
				new AsyncTask<Void, Void, View>() {
					@Override
					protected View doInBackground(Void... params) {
						showInterstitialAtLaunch(mAdIndexOnList);

						return null;
					}

				}.execute();
			}
		// End of ads for this spot
		}else if (mListener != null && mAdIndexOnList == AdsStrategy.getInstance().getStrategyAdItems().size()) {
			mListener.onSplashFailed();
		}
	}

	@Override
	public void didClosed() {
		mListener.onClosedAd();
	}

	/**
	 * Banner results reuse the splash path with cached and wide false and no handler.
	 */
	@Override
	public void didGetBanner(View pView) {
		didGetSplash(pView, false, false, null);
	}

	@Override
	public void didFailGetBanner() {
		didFailGetSplash();
	}

	@Override
	public void didGetNativeAd(GBNativeAd pAd) {
		// Do nothing
	}
}
