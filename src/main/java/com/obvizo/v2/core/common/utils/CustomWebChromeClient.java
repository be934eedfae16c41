package com.obvizo.v2.core.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import com.obvizo.v2.core.data.languages.Languages;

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

	/**
	 * For the web views whose pages may use the location (the in-app browser, the shop page): asks the user, naming the page's origin
	 */
	public static void askForLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
		new AlertDialog.Builder(context)
				.setTitle(Languages.getLocation())
				.setMessage(origin)
				.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setCancelable(false)
				.show();
	}
}
