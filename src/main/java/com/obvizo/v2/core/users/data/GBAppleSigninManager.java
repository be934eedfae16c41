/*
 * Runs Sign in with Apple in a WebView dialog over the foreground activity and reports the outcome
 * through LiveData held by a singleton. startAppleSignin sets LOADING, builds the authorization
 * URL with a random state value and intercepts the redirect. When the state matches and a code is
 * present, sendCode posts the code in the background to the social login endpoint. Observers then
 * get FAILED with an error message, or SUCCESS together with whether a profile step must follow.
 * Every call reuses the same LiveData objects.
 */
package com.obvizo.v2.core.users.data;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign in with Apple through Apple's web authorization page; the code it gives is checked by the app's user API
 */
public class GBAppleSigninManager {

	public enum AppleSigninState {
		LOADING,
		SUCCESS,
		FAILED
	}

	private static GBAppleSigninManager sInstance;

	/**
	 * There is one instance for the whole app, so a later sign-in overwrites the state seen by
	 * observers of an earlier one.
	 */
	private final MutableLiveData<AppleSigninState> mStateLiveData = new MutableLiveData<>();
	private final MutableLiveData<Boolean> mNeedsUpdateLiveData = new MutableLiveData<>(false);
	private final MutableLiveData<String> mAppleSigninErrorLiveData = new MutableLiveData<>();

	public static synchronized GBAppleSigninManager getInstance() {
		if (sInstance == null) {
			sInstance = new GBAppleSigninManager();
		}
		return sInstance;
	}

	private String getClientId() {
		return GBApplication.getAppResources().getString(R.string.apple_signin_client_id);
	}

	private String getRedirectUri() {
		return GBApplication.getAppResources().getString(R.string.apple_signin_redirect_uri);
	}

	/**
	 * Both resource strings must be non-empty for the flow to start; otherwise startAppleSignin
	 * fails at once.
	 */
	public boolean hasValidCredentialsAndAuthEnabled() {
		return Utils.isStringValid(getClientId()) && Utils.isStringValid(getRedirectUri());
	}

	public LiveData<AppleSigninState> startAppleSignin(final boolean hasNextStep) {
		mStateLiveData.setValue(AppleSigninState.LOADING);
		Activity activity = GBApplication.getForegroundActivity();
		// setValue requires the main thread. With no foreground activity there is nothing to host
		// the dialog, so the attempt fails immediately.
		if (activity == null || !hasValidCredentialsAndAuthEnabled()) {
			fail();
			return mStateLiveData;
		}
		// A fresh random state is made for each attempt, and the redirect is accepted only if it
		// returns this exact value.
		final String state = UUID.randomUUID().toString();
		String authorizeUrl = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon()
				.appendQueryParameter("response_type", "code")
				.appendQueryParameter("response_mode", "query")
				.appendQueryParameter("client_id", getClientId())
				.appendQueryParameter("redirect_uri", getRedirectUri())
				.appendQueryParameter("state", state)
				.build().toString();

		final Dialog dialog = new Dialog(activity);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Uri uri = request.getUrl();
				// Other pages load normally in the WebView; only URLs that start with the redirect
				// URI are intercepted.
				if (!uri.toString().startsWith(getRedirectUri())) {
					return false;
				}
				// dismiss rather than cancel is used, so the cancel listener does not also report
				// a failure.
				dialog.dismiss();
				String code = uri.getQueryParameter("code");
				if (state.equals(uri.getQueryParameter("state")) && Utils.isStringValid(code)) {
					sendCode(code, hasNextStep);
				} else {
					fail();
				}
				// Returning true stops the WebView from loading the redirect URL itself.
				return true;
			}
		});
		dialog.setContentView(webView);
		// Pressing back or touching outside cancels the dialog, and that is reported as a failure.
		dialog.setOnCancelListener(d -> fail());
		dialog.show();
		webView.loadUrl(authorizeUrl);
		return mStateLiveData;
	}

	private void sendCode(String code, final boolean hasNextStep) {
		final Map<String, String> params = new HashMap<>();
		params.put("account_type", "apple");
		params.put("code", code);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				// Runs off the main thread. A non-null return is treated as the error message, and
				// null means success.
				return GBApiUserManager.instance().doUserRequest(GBApiUserClassicRequestUtils.getSocialLoginUrl(), params, null);
			}

			@Override
			protected void onPostExecute(String error) {
				if (error != null) {
					mAppleSigninErrorLiveData.setValue(error);
					mStateLiveData.setValue(AppleSigninState.FAILED);
					return;
				}
				// needs_update only matters when the caller has a next step. For example, with
				// hasNextStep false, a user flagged needs_update is still logged in directly.
				boolean needsUpdate = hasNextStep && GBAppUser.instance().needsUpdate();
				if (!needsUpdate) {
					// The logged-in state and the login stat are set only when no further profile
					// step follows.
					GBApiUserManager.instance().putInLoggedInState();
					StatsManager.getInstance().trackLogin(StatsManager.LoginOrSignupMethod.APPLE.name);
				}
				// Set before SUCCESS, so state observers already read the current flag.
				mNeedsUpdateLiveData.setValue(needsUpdate);
				mStateLiveData.setValue(AppleSigninState.SUCCESS);
			}
		}.execute();
	}

	private void fail() {
		// Uses a generic localized failure text, unlike sendCode, which passes on the server's
		// error message.
		mAppleSigninErrorLiveData.setValue(Languages.getAppleAuthStatusFailed());
		mStateLiveData.setValue(AppleSigninState.FAILED);
	}

	public LiveData<Boolean> getNeedsUpdateLiveData() {
		return mNeedsUpdateLiveData;
	}

	public LiveData<String> getAppleSigninErroLiveData() {
		return mAppleSigninErrorLiveData;
	}
}
