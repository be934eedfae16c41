/*
 * Shows the Disqus comment thread for one article in a WebView under a collapsed navbar.
 * startActivity packs the article data into extras, and onCreate reads them back. onCreate also
 * wires the navbar buttons to the WebView history and loads an embed HTML template with a
 * disqus.com base URL. Once the template page finishes loading, the WebViewClient calls its
 * JavaScript loadComments function with the escaped article data. After a Disqus login step, the
 * client jumps back to the oldest history entry, which loads the comments again. onStart and
 * onStop update an app-wide counter that starts and stops stats tracking.
 */
package com.obvizo.v2.core.comments.disqus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class DisqusCommentsActivity extends GBNavbarActivity {

	private WebView mWebview;
	
	private String mainHtml;
	private boolean isCommentsFirstTimeLaunched = true;
	
	
	/**
	 * The extra keys must match the names read in onCreate. The enter animation pairs with the
	 * slide-down exit in finish.
	 */
	public static void startActivity(Activity currentActivity, String sectionId, String shortname, String articleUrl, String articleTitle, String articleIdentifier)
	{
		Intent intent = new Intent(currentActivity, DisqusCommentsActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("shortname", shortname);
		intent.putExtra("articleTitle" , articleTitle);
		intent.putExtra("articleUrl", articleUrl);
		intent.putExtra("identifier", articleIdentifier);
		currentActivity.startActivity(intent);
		
		currentActivity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);
		
		// Assumes the extras exist, so the activity has to be launched through startActivity.
		final Bundle bundle = getIntent().getExtras();
		final String shortname = bundle.getString("shortname");
		final String articleTitle = bundle.getString("articleTitle");
		final String articleUrl = bundle.getString("articleUrl");
		final String articleIdentifier = bundle.getString("identifier");
		
		CommonNavbarButton btnOk = CommonNavbarButton.createOkButton(this, mSectionId);
		mNavBar.addLeftButton(btnOk, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		final CommonNavbarButton previousButton = CommonNavbarButton.createPreviousButton(this, mSectionId);
		mNavBar.addRightButton(previousButton, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mWebview.goBack();
			}
		});
		final CommonNavbarButton nextButton = CommonNavbarButton.createNextButton(this, mSectionId);
		mNavBar.addRightButton(nextButton, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mWebview.goForward();
			}
		});
		
		mWebview = (WebView) findViewById(R.id.custom_browser_webview);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mWebview.getLayoutParams();
		// The top margin equals the collapsed navbar height, to match isNavbarCollapsed returning
		// true, so the page starts below the bar.
		params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		mWebview.setLayoutParams(params);
		// JavaScript is required because the comments are loaded through a javascript: URL calling
		// into the embed template.
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		if(!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId))
			mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.setWebChromeClient(new WebChromeClient(){ });
	
		mWebview.setWebViewClient(new CustomWebViewClient()
		{
			@Override
			public void onLoadResource(WebView view, String url)
			{
				GBLog.i("on load ressources", url);
				// The back and forward buttons are updated on every resource load, so their state
				// follows the WebView history.
				previousButton.setEnabled(view.canGoBack());
				nextButton.setEnabled(view.canGoForward());
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				GBLog.d("DISQUS", "on page finished with " + url);
				
				// Matches a successful login, a completed Facebook, Google or Twitter sign-in, or
				// a cancelled login for this forum, over both http and https.
				if (url.startsWith("http://disqus.com/next/login-success") || 
					url.startsWith("http://disqus.com/_ax/facebook/complete") || 
					url.startsWith("http://disqus.com/_ax/google/complete") || 
					url.startsWith("http://disqus.com/_ax/twitter/complete") || 
					(url.startsWith("http://disqus.com/next/login/?forum=" + shortname + "#") && url.endsWith("cancel")) ||
					url.startsWith("https://disqus.com/next/login-success") || 
					url.startsWith("https://disqus.com/_ax/facebook/complete") || 
					url.startsWith("https://disqus.com/_ax/google/complete") || 
					url.startsWith("https://disqus.com/_ax/twitter/complete") || 
					(url.startsWith("https://disqus.com/next/login/?forum=" + shortname + "#") && url.endsWith("cancel")))
				{
					// Go back to the oldest history entry after a login step
					view.copyBackForwardList();
					// Steps back until no further step is possible. With 4 entries and the current
					// one last, -1 to -3 succeed and -4 fails, so goBackOrForward(-3) reaches the
					// first entry. When that page finishes, canGoBack is false and loadComments
					// runs.
					int currentIndex = -1;
					while (view.canGoBackOrForward(currentIndex))
						currentIndex--;
					
					view.goBackOrForward(currentIndex + 1);
					return;
				}
				
				// Comments load on the first page finish, and again whenever the history is back
				// at its start, which means the template page is showing.
				if(isCommentsFirstTimeLaunched || !view.canGoBack())
				{
					String title = articleTitle;
					try
					{
						title = URLEncoder.encode(title, "utf-8");
					} 
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					
					GBLog.d("disqus arguments", shortname + "_______" + articleUrl + "_______" + title + "_______" + articleIdentifier);
					
					// Each argument is escaped so it cannot close the single-quoted JavaScript
					// literal. An identifier that Utils.isStringValid rejects is passed as an
					// empty string.
					mWebview.loadUrl(String.format(Locale.US, "javascript:loadComments('%s','%s','%s','%s');", 
							escapeJavascriptString(shortname),
							escapeJavascriptString(articleUrl), escapeJavascriptString(title),
							escapeJavascriptString(Utils.isStringValid(articleIdentifier) ? articleIdentifier : "")));
					isCommentsFirstTimeLaunched = false;
				}
			}
			
			@Override
			protected String[] getJavascriptInterfaceNames() {
				return new String[]{};
			}
		});
		
   		// A Disqus HTML template from the settings takes precedence; otherwise the bundled raw
   		// resource is used. The disqus.com base URL gives the page that origin.
   		mainHtml = Settings.getGbsettingsDisqusHtml();
    	if (mainHtml == null)
    		mainHtml = DataManager.instance().getStringFromResources(R.raw.disqus_static_embed_template);
		// Resetting the flag before loading makes sure the first onPageFinished triggers
		// loadComments.
		isCommentsFirstTimeLaunched = true;
    	mWebview.loadDataWithBaseURL("http://disqus.com", mainHtml, "text/html", "UTF-8" , null);
    	
    	if(Utils.hasLollipop_API21())
    	{
			// On API 21 and above, mixed-content compatibility mode is set.
			mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    	}
	}
	
	
	private static String escapeJavascriptString(String value)
	{
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%' || c == '&' || c == '\u2028' || c == '\u2029')
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key walks back through the WebView history first and closes the activity only
		// when there is nothing left; either way it consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mWebview.canGoBack())
				mWebview.goBack();
			else
				finish();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart()
	{
		// Each started activity adds to the shared counter. onStop stops global tracking once the
		// counter falls to zero.
		GBApplication.incrementCounter();
		if (!(StatsManager.getInstance().getIfStatManagerIsTracking()))
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatsManager.getInstance().trackPageView("ListComment");
		StatsManager.getInstance().trackEvent("custom_browser_view", "Did Appear", "");
		FacebookManager.getInstance().activateInstallTracker(this);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every way of closing, whether the OK button or the back key, goes through here and gets
		// the slide-down exit animation.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}	
}
