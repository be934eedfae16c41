/*
 * Keeps links of some schemes out of the web view: a URL starting with mailto:, tel:, sms:,
 * smsto:, market: or geo: goes to IntentUtils.doActionView, any other URL loads in the view, and
 * load errors are only logged as warnings.
 */
package com.obvizo.v2.core.common.utils;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the app's web views: links to mail, phone, SMS, stores and apps leave the web view
 */
public class CustomWebViewClient extends WebViewClient {

	private static final String TAG = CustomWebViewClient.class.getSimpleName();

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The prefix test is case-sensitive, so "TEL:" loads in the view.
		if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
				|| url.startsWith("market:") || url.startsWith("geo:")) {
			IntentUtils.doActionView(view.getContext(), url);
			// True tells the WebView the URL is handled, so the page does not navigate.
			return true;
		}
		return false;
	}

	protected String[] getJavascriptInterfaceNames() {
		return new String[0];
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		GBLog.w(TAG, "Error " + error.getErrorCode() + " loading " + request.getUrl() + ": " + error.getDescription());
	}
}
