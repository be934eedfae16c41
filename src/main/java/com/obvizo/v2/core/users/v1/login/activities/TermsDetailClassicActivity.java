/*
 * Shows the login terms by loading the terms setting as a URL into the WebView of the terms
 * layout.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.migrantes.R;
import com.obvizo.v2.data.Settings;

public class TermsDetailClassicActivity extends FragmentActivity {

	public static void startActivity(Activity activity) {
		activity.startActivity(new Intent(activity, TermsDetailClassicActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_detail_activity);
		WebView webView = findViewById(R.id.terms_webview);
		// This is the same setting that LoginUtils.mustAcceptTerms checks, loaded directly as the
		// page address.
		webView.loadUrl(Settings.getGbsettingsLoginTerms());
	}
}
