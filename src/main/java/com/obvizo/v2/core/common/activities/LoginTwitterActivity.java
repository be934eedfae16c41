/*
 * Runs the OAuth 1.0a sign-in to Twitter through the scribe library inside an in-app WebView.
 * onCreate builds the OAuthService from the credentials held by the TwitterSharer singleton. It
 * then either reuses the stored request token or fetches a new one in RequestTokenAsyncTask, after
 * which openWebView loads the authorization page and watches for the callback URL. The
 * oauth_verifier from that URL goes to AccessTokenAsyncTask, which exchanges it for an access
 * token and stores the result back in TwitterSharer. The inner tasks are non-static and read and
 * write the activity's service and token fields directly, so openWebView needs mService built and
 * mReqToken set first.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.lang.ref.WeakReference;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class LoginTwitterActivity  extends Activity {
	
	private final static String TAG = LoginTwitterActivity.class.getSimpleName();
	
	/**
	 * Shared holder of the consumer credentials, callback URL and tokens; this activity reads its
	 * request token at creation and hands the final tokens back to it.
	 */
	private TwitterSharer mTwitterSharer;
	private OAuthService mService;
	/**
	 * Either taken from TwitterSharer or set on a background thread by RequestTokenAsyncTask; it
	 * is needed both for the authorization URL and for the access-token exchange.
	 */
	private Token mReqToken;
	private Token mAccessToken;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTwitterSharer = TwitterSharer.getInstance();
		mReqToken = mTwitterSharer.getTwitterRequestToken();

		ServiceBuilder builder = new ServiceBuilder();
		builder.provider(TwitterApi.class);
		builder.apiKey(mTwitterSharer.getTwitterConsumerKey());
		builder.apiSecret(mTwitterSharer.getTwitterConsumerSecret());
		// The same callback URL is the marker openWebView looks for in loaded URLs, so both uses
		// must come from the same TwitterSharer getter.
		builder.callback(mTwitterSharer.getCallbackUrlforTwitter());
		mService = builder.build();
		
		// A new request token is fetched when none is stored, or when an access token already
		// exists, so an existing access token forces a fresh request token instead of reusing the
		// stored one; otherwise the stored token goes straight to the web view.
		if (mReqToken == null || mTwitterSharer.getTwitterAccessToken() != null){
			try {
				new RequestTokenAsyncTask(this).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			openWebView();
		}
		
	}
	
	@Override
	public void onStart() {
		// Increments the app-wide counter that onStop decrements; when it falls to 0 there, stats
		// tracking stops, so the two calls must stay paired.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	private void openWebView() {
		GBLog.e(TAG, "openWebView");
		// The authorization URL embeds mReqToken, so this must run only after a request token
		// exists.
		String authorizationUrl = mService.getAuthorizationUrl(mReqToken);
		try {
			WebView wv = new WebView(this);
			wv.setWebViewClient(new CustomWebViewClient() {
				@Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
					GBLog.e(TAG, "shouldOverrideUrlLoading ");
					// Any loaded URL that contains the callback string ends the login: returning
					// true stops the WebView from loading it, and the verifier is read from its
					// query.
					if (url.contains(mTwitterSharer.getCallbackUrlforTwitter())) {
						Uri uri = Uri.parse(url);
						finishLoginForTwitter(uri);
						return true;
					}
			        return false;
			    }

				@Override
				protected String[] getJavascriptInterfaceNames() {
					return new String[] { };
				}
			});
			setContentView(wv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			wv.requestFocus(View.FOCUS_DOWN);
			wv.loadUrl(authorizationUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void finishLoginForTwitter(Uri uri) {
		// Reads oauth_verifier from the callback URL; the exchange itself needs the network, so it
		// runs off the UI thread.
		String verifier = uri.getQueryParameter("oauth_verifier");
		new AccessTokenAsyncTask(this).execute(verifier);
	}
	
	private class AccessTokenAsyncTask extends AsyncTask<String, Void, Boolean> { 
		
		/**
		 * Held weakly so the task does not keep a destroyed activity alive; it is used only to
		 * check the activity before showing the error dialog.
		 */
		private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;
		
		public AccessTokenAsyncTask(LoginTwitterActivity context) {
			super();
			loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(context);
		}

        @Override
        protected Boolean doInBackground(String... params) {
        	GBLog.e(TAG, "AccessTokenAsyncTask ");
        	try {
        		Verifier v = new Verifier(params[0]);
        		// The verifier is paired with the same request token that built the authorization
        		// URL to obtain the access token.
        		mAccessToken = mService.getAccessToken(mReqToken, v);

        		return true;
        	} catch (Exception e) {
        		e.printStackTrace();
        		return false;
        	}
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	if (result) {
        		mTwitterSharer.setTwitterdata(mAccessToken, mService, mReqToken);
        	} else {
        		if (loginActivityWeakRef.get() != null && !loginActivityWeakRef.get().isFinishing()) {
        			AlertDialog.Builder builder = new AlertDialog.Builder(loginActivityWeakRef.get());
        			builder.setTitle(Languages.getErrorTitle());
        			builder.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.dismiss();
        				};
        			});
        			builder.show();
        		}
        	}
        	// The activity closes after either outcome, so the user is not left on the web view to
        	// retry.
        	finish();
        }
    }
	
	private class RequestTokenAsyncTask extends AsyncTask<Void, Void, Boolean> { 
		
		private final WeakReference<LoginTwitterActivity> loginActivityWeakRef;
		
		public RequestTokenAsyncTask(LoginTwitterActivity context) {
			super();
			loginActivityWeakRef = new WeakReference<LoginTwitterActivity>(context);
		}

        @Override
        protected Boolean doInBackground(Void... params) {
        	GBLog.e(TAG, "RequestTokenAsyncTask ");
        	try {
        		// Writes the field on the background thread; onPostExecute then calls openWebView
        		// on the UI thread, which reads it.
        		mReqToken = mService.getRequestToken();
        		return true;
        	} catch (OAuthException e) {
        		e.printStackTrace();
        		return false;
        	}
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	if (result) {
        		openWebView();
        	} else {
        		if (loginActivityWeakRef.get() != null && !loginActivityWeakRef.get().isFinishing()) {
        			AlertDialog.Builder builder = new AlertDialog.Builder(loginActivityWeakRef.get());
        			builder.setTitle(Languages.getErrorTitle());
        			builder.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int id) {
        					dialog.dismiss();
        					// On failure the activity closes only when the user dismisses the
        					// dialog; if the activity is gone or already finishing, no dialog is
        					// shown at all.
        					finish();
        				};
        			});
        			builder.show();
        		}
        	}
        }
    }
}
