/*
 * Hosts an in-app WebView browser for the URL passed in the launching intent, with nav bar buttons
 * for close, back and forward. The WebViewClient decides per link whether to load it in place or
 * hand it to another app: external browser, store, intent, document viewer, YouTube player or
 * generic view action. The WebChromeClient opens a system file picker and keeps its callback in a
 * field until onActivityResult delivers the chosen URIs. onStart and onStop adjust an app-wide
 * counter that decides when stats tracking stops. A YouTube launch stores the page URL so that a
 * failed player result can still open that page outside the app.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomBrowserActivity extends GBNavbarActivity
{
	/**
	 * Used as the log tag for YouTube player errors in onActivityResult.
	 */
	private static final String TAG = CustomBrowserActivity.class.getSimpleName();
	private WebView mWebview;
	/**
	 * Page URL saved when the YouTube player is launched; the request 101 result handler reopens
	 * it with a view action if the player fails.
	 */
	private String urlYoutubeVideoToRecover;
	private ValueCallback<Uri> mUploadMessage;
	private Uri mCapturedImageURI = null;
	/**
	 * Pending file chooser callback, set in onShowFileChooser and cleared after onActivityResult
	 * handles request code 1.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout goes into the base activity's content container, so the base onCreate must
		// run first.
		getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);
		
		//Navabar actions
		final CommonNavbarButton back = isVerticalNavigation() ? CommonNavbarButton.createCloseButton(this, mSectionId) : CommonNavbarButton.createBackButton(this, mSectionId);
		mNavBar.addLeftButton(back, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CustomBrowserActivity.this.finish();
			}
		});
		
		final CommonNavbarButton previousButton = CommonNavbarButton.createPreviousButton(this, mSectionId);
		final CommonNavbarButton nextButton = CommonNavbarButton.createNextButton(this, mSectionId);
		// The history buttons are added only when the section setting does not hide them. They are
		// still created either way, because onLoadResource updates their enabled state.
		if(!Settings.getGbsettingsSectionsHidenavbarbuttons(mSectionId))
		{
			mNavBar.addRightButton(previousButton, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mWebview.goBack();
				}
			});

			mNavBar.addRightButton(nextButton, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mWebview.goForward();
				}
			});
		}
	
		//Webview
		mWebview = (WebView) findViewById(R.id.custom_browser_webview);	
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mWebview.getLayoutParams();
		// Pushes the WebView below the nav bar so the bar does not cover the top of the page.
		layoutParams.topMargin = mNavBar.getNavBarHeight();
		mWebview.setLayoutParams(layoutParams);
		
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		if(!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId))
			mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setGeolocationEnabled(true);
		
		mWebview.requestFocus(View.FOCUS_DOWN);
		// Page scripts reach HTML5VideoInterface under the name VideoHTML5; the script injected by
		// handleHTM5Videos calls it.
		mWebview.addJavascriptInterface(new HTML5VideoInterface(this), "VideoHTML5");
		// setMixedContentMode exists only from API 21, hence the version guard.
		if (Utils.hasLollipop_API21())
		{
			mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		mWebview.setWebChromeClient(new WebChromeClient(){
			
	        @Override
	        public void onGeolocationPermissionsShowPrompt(String origin,
	                GeolocationPermissions.Callback callback)
	        {
	            CustomWebChromeClient.askForLocation(CustomBrowserActivity.this, origin, callback);
	        }
	        
	        // for Lollipop, all in one
	        @Override
	        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

	            // Any earlier request still waiting is answered with null before being replaced,
	            // so it does not stay pending.
	            if (mFilePathCallback != null) {
	                mFilePathCallback.onReceiveValue(null);
	            }
	            mFilePathCallback = filePathCallback;

	            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	            intent.addCategory(Intent.CATEGORY_OPENABLE);
	            intent.setType("*/*");

	            if (Utils.hasLollipop_API21() && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
	                    && fileChooserParams.getAcceptTypes().length > 0) {
	                intent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
	                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
	            }

	            Intent i = new Intent(Intent.ACTION_CHOOSER);
	            i.putExtra(Intent.EXTRA_INTENT, intent);
	            i.putExtra(Intent.EXTRA_TITLE, "Choose a file");
	            i.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[0]);

	            // Request code 1 is matched by the file chooser branch of onActivityResult.
	            startActivityForResult(i, 1);

	            return true;
	        }
	        
	        @Override
            public boolean onConsoleMessage(ConsoleMessage cmd) {
                // Forwards to the three-argument overload, which does nothing, so console messages
                // are consumed rather than logged.
                onConsoleMessage(cmd.message(), cmd.lineNumber(), cmd.sourceId());
                return true;
            }

            @Override
            public void onConsoleMessage(String msg, int line, String source) {
            }
	        
		});
		
		mWebview.setDownloadListener(new CustomDownloadListener());
		
		mWebview.setWebViewClient(new CustomWebViewClient()
		{		
			@Override
			public void onLoadResource(WebView view, String url)
			{
				GBLog.i("on load ressources", url);
				// Runs on every resource load, so the previous and next buttons follow the WebView
				// history as the page loads.
				if(view != null)
				{
					previousButton.setEnabled(view.canGoBack());
					nextButton.setEnabled(view.canGoForward());
				}

			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlSt)
			{
				GBLog.i("should override", urlSt);
				// Start the activity in an external browser
				if (urlSt.startsWith("obvizo://openExternal"))
				{
					startExternalBrowser(urlSt);
					return true;
				}

				// Handling links of type market://
				else if (urlSt.startsWith("market://"))
				{
					IntentUtils.doActionView(CustomBrowserActivity.this, urlSt);
					finish();
					return true;
				}
				
				//Handle docs files and not embedded.
				else if(Utils.isDocFile(urlSt) && !Utils.isDocEmbedded(urlSt))
				{
					if(Utils.isDocEmbedded(view.getUrl()))
					{
						IntentUtils.doActionView(CustomBrowserActivity.this, urlSt);
					}
					else
						view.loadUrl("http://docs.google.com/gview?embedded=true&url="+urlSt);
					return true;
				}
				else if (urlSt.startsWith("intent://"))
				{
					IntentUtils.processIntentUri(CustomBrowserActivity.this, urlSt);
					return true;
				}
				else if (urlSt.startsWith("http") || urlSt.startsWith("www"))
				{
					String youtube = getYoutubeUrl(urlSt);
					if (youtube != null)
					{
						startYoutubeStandAlonePlayer(youtube, urlSt);
					}
					return false;
				}
				else
				{
					IntentUtils.doActionView(CustomBrowserActivity.this, urlSt);
					return true;
				}
			}
			
			private void startYoutubeStandAlonePlayer(String youTubeUrl, String urlSt)
		    {
		        // A null or empty video id starts nothing.
		        if (youTubeUrl == null || youTubeUrl.length() == 0)
		        {
		            return;
		        }

		        Intent intent = YouTubeStandalonePlayer.createVideoIntent(CustomBrowserActivity.this, getString(R.string.maps_api_key), youTubeUrl);

		        if (intent != null)
		        {
		        	// Stored before launching so the failure branch of onActivityResult can reopen
		        	// the page.
		        	urlYoutubeVideoToRecover = urlSt;
		        	
		            // If no app can handle the player intent, a dialog for the missing YouTube
		            // service is shown instead.
		            if (Utils.canResolveIntent(intent))
		            {
		                Utils.stopMusicService();
		                startActivityForResult(intent, 101);
		            } 
		            else
		            {
		                // Could not resolve the intent - must need to install or update the YouTube API service.
		                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(CustomBrowserActivity.this, 102).show();
		            }
		        }
		    }
			
			private String getYoutubeUrl(String urlSt)
		    {
				// The capture takes the characters after "v=" up to the next '?' or '&', so extra
				// query parameters are dropped. It returns null when the URL has no watch pattern.
				String regex = "youtube.com/watch\\?v=([^?&]+)";

		        // Create a Pattern object
		        Pattern r = Pattern.compile(regex);

		        // Now create matcher object.
		        Matcher m = r.matcher(urlSt);

		        if (m.find())
		        {
			        return m.group(1);
		        }
		       	
		        return null;
		    }

			@Override
			public void onPageFinished(WebView view, String url)
			{
				if(url.startsWith("fb://"))
				{
					try
					{
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
						finish();
					}
					catch (ActivityNotFoundException e) 
					{
						view.loadUrl(url.replace("fb://profile", "https://www.facebook.com"));
					}
				}
				
				// Runs after every page load so that video elements on each newly loaded page get
				// the play handler.
				handleHTM5Videos();
				
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// Store detail pages also open in an external app, but the WebView keeps loading
				// the page.
				if(url.startsWith("https://play.google.com/store/apps/details?id="))
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
			}
			
			@Override 
			protected String[] getJavascriptInterfaceNames()
			{
				// Reports the same interface name that onCreate registers for HTML5VideoInterface.
				return new String[] { "VideoHTML5" };
			}
		});
		
		String urlSt = getIntent().getStringExtra("url");
		if(urlSt != null && Utils.isDocFile(urlSt) && !Utils.isDocEmbedded(urlSt))
			urlSt = "http://docs.google.com/gview?embedded=true&url="+urlSt;
		urlSt = Utils.isStringValid(urlSt) && urlSt.startsWith("www") ? "http://"+urlSt : urlSt;
		mWebview.loadUrl(urlSt);

	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through the WebView history first and closes the activity only when there is
        // no history. In both cases the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (mWebview.canGoBack())
            {
                mWebview.goBack();
            }
            else
            {
                finish();
            }
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
    
    private void startExternalBrowser(String urlSt)
    {
		// Starts an intent of view action with the specified url as target
		String browserUrl = findParam(urlSt, ".*[?&]urlAndroid=([^&]+)", findParam(urlSt, ".*[?&]url=([^&]+)", null));

		if (browserUrl != null)
		{
			try
			{
				// If decoding fails, the raw encoded value is still used.
				browserUrl = URLDecoder.decode(browserUrl, "UTF-8");
			} 
			catch (UnsupportedEncodingException e)
			{
				GBLog.e("CustomBrowser", "Impossible to decode URL", e);
			}

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(browserUrl));

			// Starts only when some app resolves the intent, which avoids
			// ActivityNotFoundException.
			if(browserIntent.resolveActivity(getPackageManager()) != null)
			{
				startActivity(browserIntent);
			}
		}
    }
    
    private String findParam(String urlSt, String regex, String defaultValue) 
    {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(urlSt);
        // The leading greedy ".*" makes find match the last occurrence of the parameter in the
        // URL. Group 1 is its value up to the next '&'.
        if (m.find()) 
        {
            return m.group(1);
        }
        
        return defaultValue;
    }
	
	@Override
	public void onStart()
	{
		// Counts this activity as visible. Stats tracking starts if it is not already running;
		// onStop decrements the counter and stops tracking when it drops to zero.
		GBApplication.incrementCounter();
		
		if(!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);

		super.onStart();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Pause the WebView through reflection as well
		try
		{
			// Calls WebView.onPause by reflection, and then again directly. Any failure is logged
			// and does not stop the direct call.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebview, (Object[]) null);
		}
		catch(Exception e)
		{
			GBLog.e("CustomBrowserActivity", e.getMessage(), e);
		}
		
		mWebview.onPause();
	}
	
	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		// Zero means no counted activity remains started, so global tracking stops; the external
		// stats for this activity stop in every case.
		if (GBApplication.getCounterStateForBackground() == 0)
		{
			StatsManager.getInstance().stopTracking();
		}
		
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		//Stats
		StatsManager.getInstance().trackPageView("CustomView");
		StatsManager.getInstance().trackEvent("custom_browser_view", "Did Appear", "");
		FacebookManager.getInstance().activateInstallTracker(this);
		
		// Resumes the WebView paused in onPause.
		mWebview.onResume();
	}
	
	@Override
	public void finish()
	{
		// In case the activity has been started by a notification and the user clicks on back button, we need to go back to the home screen
		if (getIntent().getBooleanExtra("isNotification", false))
		{
			Intent intent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
			
			if(intent != null)
				startActivity(intent);
		}
		
		super.finish();
		// The back animation is applied after super.finish so it replaces the default exit
		// transition.
		NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
    }
	
	protected boolean isVerticalNavigation()
	{
		NavigationAnimationUtils.NavigationAnimationType animation = NavigationAnimationUtils.NavigationAnimationType.VERTICAL;	
		// Defaults to vertical when the extra is missing; a present extra decides, and a null
		// value counts as not vertical.
		if(getIntent().hasExtra("navigationAnimation"))
			animation = (NavigationAnimationUtils.NavigationAnimationType)getIntent().getSerializableExtra("navigationAnimation");
		return animation == NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
	}
	
	@Override
	public boolean isNavbarCollapsed()
	{
		// Always reports the nav bar as collapsed for this screen.
		return true;
	}
	
	/**
	 * Custom DownloadListener for the WebView. Allows file downloads to be relocated to another intent for handling.
	 */
	protected class CustomDownloadListener implements DownloadListener
	{

		/* (non-Javadoc)
		 * @see android.webkit.DownloadListener#onDownloadStart(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long)
		 */
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			downloadStarted(url, mimetype);
		}
		
	}
	
	/**
	 * Hands a download to another app through a view action. For PDF and octet-stream types only
	 * the URI is set, so the receiving app is chosen from the URL alone. Other valid types are set
	 * explicitly. Exceptions, such as no app being found, are logged and ignored.
	 */
	protected void downloadStarted(String url, String mimetype)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Utils.areStringValid(mimetype, url) && (mimetype.contentEquals("application/pdf") || mimetype.contentEquals("application/octet-stream")))
				intent.setData(Uri.parse(url));
			else
				intent.setDataAndType(Uri.parse(url), mimetype);
			startActivity(intent);
		}
		catch (Exception e)
		{
			GBLog.e("CustomBrowserActivity", e.getMessage(), e);
		}
		
	}
	
	private void handleHTM5Videos()
	{
		// The injected script adds a play listener to every video element on the page. The
		// listener cancels playback, resets the video to its start and passes its current source
		// to VideoHTML5.viewVideo.
		mWebview.loadUrl("javascript:(function(){var b=document.getElementsByTagName(\"video\");videosCount=b.length;for(var a=0;a<videosCount;a++){(function(c){b[c].addEventListener(\"play\",function(f){f.preventDefault();var d=b[c];d.pause();d.currentTime=0;VideoHTML5.viewVideo(b[c].currentSrc)},false)})(a)}})();");
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // code for all versions except of Lollipop
        if (requestCode == 2888) {
            if (null == this.mUploadMessage) {
                return;
            }
            Uri result = null;

            try {
                if (resultCode != RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent is null
                    result = intent == null ? mCapturedImageURI : intent.getData();
                }
            } catch (Exception e) {
                Toast.makeText(GBApplication.getAppContext(), "activity :" + e,
                        Toast.LENGTH_LONG).show();
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }else if(requestCode == 1){
            
        	if (this.mFilePathCallback == null) {
                    return;
        	}
        	Uri[] results = null;
    
            // check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                	if (intent.getClipData() != null) {
                		// handle multiple-selected files
                		final ClipData clipData = intent.getClipData(); 
                		results = new Uri[clipData.getItemCount()];
                		for (int i = 0; i < clipData.getItemCount(); i++) {
                			results[i] = clipData.getItemAt(i).getUri();
                		}
                	}
                	else {
                        if (intent.getDataString() != null) {
                			results = new Uri[]{Uri.parse(intent.getDataString())};
                		}
                	}
                }
            }
            
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
            
        }else if (requestCode == 101)
        {
            // A successful YouTube player result needs no action. Otherwise a recoverable error
            // shows a dialog, other errors are logged, and the saved page URL is opened with a
            // view action, including when the result handling throws.
            if (resultCode == RESULT_OK)
                return;

            try
            {
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(intent);
                if (errorReason.isUserRecoverableError())
                {
                    errorReason.getErrorDialog(this, 0).show();
                }
                else
                {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }
                
                if(Utils.isStringValid(urlYoutubeVideoToRecover))
                	IntentUtils.doActionView(CustomBrowserActivity.this, urlYoutubeVideoToRecover);
            }
            catch (Exception e)
            {
            	GBLog.e(TAG, e.getMessage(), e);
            	if(Utils.isStringValid(urlYoutubeVideoToRecover))
                	IntentUtils.doActionView(CustomBrowserActivity.this, urlYoutubeVideoToRecover);
            }
        }
    }

}
