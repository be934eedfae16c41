/*
 * Declares the contract for the commerce module: lifecycle calls that initialize, reset and clear
 * its cache, hooks for user state and network changes, a call that loads payment services, and
 * getters for its sub-parts such as the bag, widgets, utilities, links manager, user login and
 * fragment and widget factories.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import android.app.Activity;

import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.modules.IFragmentFactoryModule;
import com.obvizo.v2.modules.IWidgetsFactoryModule;

public interface ICommerceModuleInterface {

	public void clearCache();
	
	public void onUserStateChanged();
	
	/**
	 * The boolean gives the connectivity state after the change.
	 */
	public void onNetworkConnectivityChanged(boolean isNetworkConnected);
	
	public void loadPaymentServices();
	
	public GBCommerceBaseInfos getCommerceBaseInfos();
	
	public IFragmentFactoryModule getFragmentFactory();
	
	public ICommerceBagModule getBagModule();
	
	public ICommerceWidgetsModule getCommerceWidgetsModule();
	
	public ICommerceUtils getCommerceUtils();
	
	public ICommerceLinksManagerModule getCommerceLinksManager();
	
	public ICommerceUserLoginV2 getCommerceUserLoginV2();
	
	public IWidgetsFactoryModule getWidgetsFactoryModule();
	
	public GBLinkScheme generateCommerceProfileDetailsScheme(GBLinkScheme ownerScheme, String mobileId);
	
	public void initBagReminder(Activity activity);
	
	public void initCommerceModule();
	
	public void resetCommerceModule();
}
