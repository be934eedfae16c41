/*
 * Hosts an ad banner view supplied by the ads module and ties its refresh and stop to the host
 * activity's lifecycle. Once the view is attached, it observes the activity's lifecycle.
 * initializeAdBanner stores the section id and listener and builds the banner manager when the
 * module is active. The manager calls back onAdExists or onAdFailed, which show or hide this
 * container and pass the result to the listener.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

public class GBAdBannerContainerView extends RelativeLayout implements AdsManagerListener, LifecycleObserver {
	private static final String TAG = GBAdBannerContainerView.class.getSimpleName();
    private IAdsBannerManager bannerManager;
    private AdsManagerListener mListener;
	private String mSectiondId;
    
	public GBAdBannerContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GBAdBannerContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBAdBannerContainerView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
		// The activity found from the context must be a LifecycleOwner or this cast fails; the
		// observer is removed again on detach.
		LifecycleOwner owner = (LifecycleOwner) Utils.getActivityFromContext(getContext());
		owner.getLifecycle().addObserver(this);

		if(getLayoutParams()!= null) {
            ViewGroup.LayoutParams addDAParams = getLayoutParams();
            // The height is forced to WRAP_CONTENT so the container takes the size of the ad
            // placed in it.
            addDAParams.height = LayoutParams.WRAP_CONTENT;
            setLayoutParams(addDAParams);
        }
				
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LifecycleOwner owner = (LifecycleOwner) Utils.getActivityFromContext(getContext());
		owner.getLifecycle().removeObserver(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onResume() {
		if (AdsModuleManager.getInstance().isModuleActivated() && Utils.isStringValid(mSectiondId))
		{
			if (bannerManager == null) {
				bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager(Utils.getActivityFromContext(getContext()), this, mSectiondId);
			}
			else
			{
				refreshAdBanner();
			}
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onStop() {
		// Stopping the activity stops the banner; the next resume refreshes it through the same
		// manager.
		onCloseAd();
	}

	public void initializeAdBanner(String sectionId) {
		initializeAdBanner(sectionId, null);
	}

	public void initializeAdBanner(String sectionId, AdsManagerListener listener) {
		mSectiondId = sectionId;
		mListener = listener;

		if (AdsModuleManager.getInstance().isModuleActivated() && Utils.isStringValid(mSectiondId))
		{
			if (bannerManager == null) {
				bannerManager = AdsModuleManager.getInstance().getBridgeImplementation().buildAdsBannerManager(Utils.getActivityFromContext(getContext()), this, mSectiondId);
			}
		}
	}

	public void refreshAdBanner() 
	{
		if (bannerManager != null) {
			bannerManager.refreshBanner(Utils.getActivityFromContext(getContext()));
		}
	}

	@Override
	public void onAdExists(View adView) {
		// Only the latest ad view is kept as a child.
		removeAllViews();
		addView(adView);
		setVisibility(View.VISIBLE);
		// The height is read before the new child is laid out, so it reflects the previous layout.
		GBLog.w(TAG, "ad height = " + String.valueOf(getHeight()));

		if (mListener != null) {
			mListener.onAdExists(adView);
		}
	}
	@Override
	public void onAdExists(GBNativeAd nativeAd) { }

	@Override
	public void onAdFailed() {
		// GONE also frees the space the container took in its parent.
		setVisibility(View.GONE);

		if (mListener != null) {
			mListener.onAdFailed();
		}
	}


	public void onCloseAd() {
		if (bannerManager != null) {
			bannerManager.stopBanner();
		}
	}
}
