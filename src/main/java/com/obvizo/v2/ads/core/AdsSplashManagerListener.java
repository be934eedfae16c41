/*
 * Callbacks for a splash ad: its view with display flags and handler, a failure, or closing.
 */
package com.obvizo.v2.ads.core;

import android.view.View;

import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

public interface AdsSplashManagerListener {

	public void onSplashExists(View splashView, boolean needCustomCloseButton, boolean needExpireDisplay, AbstractAdHandler handler);

	public void onSplashFailed();

	public void onClosedAd();
}
