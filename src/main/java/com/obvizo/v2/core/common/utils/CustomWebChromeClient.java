package com.obvizo.v2.core.common.utils;

import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient of the app's web views: page console messages go to the log, pages that ask for the location are refused
 */
public class CustomWebChromeClient extends WebChromeClient {

	private static final String TAG = CustomWebChromeClient.class.getSimpleName();

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		GBLog.d(TAG, consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message());
		return true;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		callback.invoke(origin, false, false);
	}
}
