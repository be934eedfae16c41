/*
 * Shows a section's HTML page in a WebView and turns what the page does into app navigation. The
 * HTML comes from DataManager, and a small script is added to it so that page calls to
 * gbGoToSection reach the NodeScratchJavaScriptInterface bridge. Every link the page tries to load
 * is captured instead of loaded. Exact section requests go straight to the bridge, and all other
 * links go through interpretUrl, which picks an intent, an in-app browser or GBLinksManager by the
 * URL's scheme. The bridge either hands click-to-call sections to GBLinksManager or opens
 * HomeRootActivity for the chosen section.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeListScratchFragment extends SimpleNavbarFragment
{
	static private final String TAG = NodeListScratchFragment.class.getSimpleName();
	private String data;
	private NodeScratchJavaScriptInterface mJavaScriptInterface;

	public static NodeListScratchFragment newInstance(String sectionId)
	{
		NodeListScratchFragment fragment = new NodeListScratchFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	/***********************************************************************************************************
 * Lifecycles' methods
 **********************************************************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		/** Set the contents of this fragment */
		inflater.inflate(R.layout.node_from_scratch_fragment, getContentView(), true);
		// The interface is created before the WebView client is set, because
		// shouldOverrideUrlLoading calls gbGoToSection on this field.
		mJavaScriptInterface = new NodeScratchJavaScriptInterface(getActivity());
		data = DataManager.instance().getHTML(Settings.getGbsettingsSectionsControllerurl(mSectionId));
		if (data != null)
		{
			// replaceAll adds the script before every "</body>"; the script text has no "$" or
			// backslash, so it is inserted literally. If the HTML has no "</body>", no script is
			// added and page calls to gbGoToSection have no definition.
			data = data.replaceAll("</body>", getJavascriptForScratchHome() + "</body>");
			GBLog.d(
					TAG,
					data);
		}
		WebView wv = (WebView)rootView.findViewById(R.id.from_scratch_webview);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)wv.getLayoutParams();
		// The page starts below the navbar; the margin is set back to 0 further down when the
		// navbar is translucent.
		params.topMargin = mNavbar.getNavBarHeight();
		wv.setLayoutParams(params);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.addJavascriptInterface(
				mJavaScriptInterface,
				NodeScratchJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		// The trailing slash makes relative paths in the HTML resolve inside the plugins base
		// folder for this section.
		wv.loadDataWithBaseURL(DataManager.instance().getPluginsBaseUrl(mSectionId) + "/", data,
				"text/html", "UTF-8", null);
		wv.setWebChromeClient(new WebChromeClient());
		wv.setWebViewClient(new CustomWebViewClient() {
			@Override
			protected String[] getJavascriptInterfaceNames()
			{
				return new String[] {NodeScratchJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME};
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Pattern pattern = Pattern.compile("(\\d+)");
				Matcher matcher = pattern.matcher(url);
				if (matcher.find())
				{
					String sectionId = matcher.group(1);
					if (isRequestFormatCorrect(sectionId, url))
						mJavaScriptInterface.gbGoToSection(sectionId);
					else
						interpretUrl(url);
				}
				else
					interpretUrl(url);
				// Returning true means the WebView itself never loads any link the page follows.
				return true;
			}
		});

		if (mNavbar.isNavbarTranslucent())
		{
			params = (RelativeLayout.LayoutParams)wv.getLayoutParams();
			params.topMargin = 0;
		}
		wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		wv.setVerticalScrollBarEnabled(false);
		if (Utils.hasLollipop_API21())
			wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		return rootView;
	}

	private boolean isRequestFormatCorrect(String sectionId, String url)
	{
		return url.contentEquals("gbGoToSection('" + sectionId + "')")
				|| url.contentEquals("obvizo://gotosection?id=" + sectionId);
	}

	/**
	 * The branches are tested in order, so the first matching prefix wins; "http" also covers
	 * "https". The result is true when a branch handled the URL and false when the link manager
	 * did not take it, though the WebView client ignores it.
	 */
	private boolean interpretUrl(String url)
	{
		String decodedUrl = url;
		try
		{
			// Decoding turns "%xx" and "+" into characters; if it fails, the raw URL is used for
			// the checks below.
			decodedUrl = URLDecoder.decode(
					url,
					"UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			GBLog.e(
					TAG,
					"Impossible to decode URL",
					ex);
		}
		// Most handlers get decodedUrl, but startMail and startExternalBrowser get the raw url.
		if (decodedUrl.startsWith("http"))
			startCustomBrowser(decodedUrl);
		else if (decodedUrl.contains("market://"))
		{
			try
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl)));
			}
			catch (ActivityNotFoundException e)
			{
				GBLog.w(
						TAG,
						"No activity found to open market link");
			}
		}
		else if (decodedUrl.startsWith("mailto:"))
			startMail(url);
		else if (decodedUrl.startsWith("tel:"))
			startTel(decodedUrl);
		else if (decodedUrl.startsWith("sms:"))
			startSMS(decodedUrl);
		else if (decodedUrl.startsWith("obvizo://maps"))
			startMap(decodedUrl);
		else if (decodedUrl.startsWith("obvizo://openapp"))
			startApp(decodedUrl);
		else if (decodedUrl.startsWith("obvizo://gotosection"))
			startSection(decodedUrl);
		else if (decodedUrl.startsWith("obvizo://share"))
			share(decodedUrl);
		else if (decodedUrl.startsWith("obvizo://openExternal"))
			startExternalBrowser(url);
		else
		{
			try
			{
				// Unmatched URLs go to the shared link manager with a webview context; any
				// exception is logged and treated as not handled.
				if (GBLinksManager.instance().processInternalLink(
						decodedUrl,
						GBLinkContextBundle.createWebviewContext(getActivity(), decodedUrl, mSectionId)))
				{
					return true;
				}
			}
			catch (Exception e)
			{
				GBLog.w(
						TAG,
						e.getMessage());
			}
			return false;
		}
		return true;
	}

	private void startExternalBrowser(String url)
	{
		String externalUrl = null;

		// When both parameters are present, urlAndroid wins, because its lookup falls back to the
		// url result. For example, "?url=a&urlAndroid=b" gives "b".
		externalUrl = findParam(
				url,
				".*[?&]url=([^&]+)",
				externalUrl);

		externalUrl = findParam(
				url,
				".*[?&]urlAndroid=([^&]+)",
				externalUrl);

		if (externalUrl != null)
		{
			try
			{
				// The value is decoded here because this method receives the raw, still-encoded
				// URL.
				externalUrl = URLDecoder.decode(
						externalUrl,
						"UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				GBLog.e(
						TAG,
						"Impossible to decode URL",
						e);
			}

			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(externalUrl));

			if (i.resolveActivity(getActivity().getPackageManager()) != null) // We check that an activity exists to avoid a crash if there's no browser
				startActivity(i);
		}
	}

	private void share(String url)
	{
		String msg = "";
		String shareurl = "";

		// Missing text or link parameters stay as empty strings rather than null.
		msg = findParam(
				url,
				".*[?&]text=([^&]+)",
				msg);

		shareurl = findParam(
				url,
				".*[?&]link=([^&]+)",
				shareurl);

		IntentUtils.share(
				getActivity(),
				msg,
				shareurl,
				"",
				null);
	}

	/**
	 * Returns group 1 of the first match, or isPresent when nothing matches. The leading greedy
	 * ".*" makes the match land on the last occurrence, so "?id=1&id=2" gives "2". "[^&]+" stops
	 * the value at the next "&".
	 */
	private String findParam(String url, String regex, String isPresent)
	{
		// Compile regular expression
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);

		// Find instance of pattern matches
		if (matcher.find())
		{
			return matcher.group(1);
		}
		else
		{
			return isPresent;
		}
	}

	private void startSection(String url)
	{
		String sectionId = null;
		sectionId = findParam(
				url,
				".*[?&]id=([^&]+)",
				sectionId);
		// With no id parameter, no navigation happens.
		if (sectionId != null)
			mJavaScriptInterface.gbGoToSection(sectionId);
	}

	private void startApp(String url)
	{

		Intent intent = null;
		String urlApp = "";
		String appUrl = "";

		// The scheme parameter is used as the URI to open; the url parameter is the fallback page.
		urlApp = findParam(
				url,
				".*[?&]scheme=([^&]+)",
				urlApp);

		appUrl = findParam(
				url,
				".*[?&]url=([^&]+)",
				appUrl);

		intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(urlApp));
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			/**
			 * Application not installed  or not found 
			 */
			startCustomBrowser(appUrl);
		}
	}

	private void startMap(String url)
	{
		String gmapsUrl = url;
		gmapsUrl = gmapsUrl.replaceFirst(
				"obvizo\\://",
				"http://maps.google.com/");
		Intent i = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(gmapsUrl));
		startActivity(i);
	}

	private void startTel(String url)
	{
		// The whole "tel:" URL is passed on, not just the number.
		IntentUtils.dialNumber(
				getActivity(),
				url);
	}

	private void startSMS(String url)
	{
		String number = "";
		String message = "";
		// The number is everything after "sms:" up to "?" or "&". For "sms:555?body=hi" this gives
		// "555", and "hi" becomes the message.
		number = findParam(
				url,
				"sms:([^&\\?]+)",
				number);
		message = findParam(
				url,
				".*[?&]body=([^&]+)",
				message);
		try
		{
			message = URLDecoder.decode(
					message,
					"UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final Intent sms = new Intent(Intent.ACTION_VIEW);
		sms.setType("vnd.android-dir/mms-sms");
		sms.putExtra(
				"address",
				number);
		sms.putExtra(
				"sms_body",
				message);
		// The SMS intent is only started when the user confirms the alert, which shows the number.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				NodeListScratchFragment.this.startActivity(sms);
			}
		};
		Utils.showAlert(
				NodeListScratchFragment.this.getActivity(),
				Languages.getPluginAlertSMSTitle(),
				number,
				null,
				onClickListener,
				"OK",
				null,
				null);
	}

	private void startMail(String url)
	{
		MailTo mailData = MailTo.parse(url);
		Uri uri = null;
		// If any mailto field has a value, the URI is rebuilt with each part encoded. Otherwise
		// the original URL is passed through.
		if (Utils.isStringValid(mailData.getTo()) || Utils.isStringValid(mailData.getSubject())
				|| Utils.isStringValid(mailData.getBody()))
		{
			uri = Uri.parse(String.format(
					"mailto:%s?subject=%s&body=%s",
					encodeMailValue(mailData.getTo()),
					encodeMailValue(mailData.getSubject()),
					encodeMailValue(mailData.getBody())));
		}
		else
		{
			uri = Uri.parse(url);
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(uri);
		// A chooser with no title lets the user pick the mail app.
		startActivity(Intent.createChooser(
				intent,
				null));
	}

	private String encodeMailValue(String value)
	{
		// "@" and "," stay unencoded so addresses and comma-separated recipient lists keep their
		// form; null becomes an empty value.
		return value == null ? "" : Uri.encode(value, "@,");
	}

	private void startCustomBrowser(String url)
	{
		// The transition animation is chosen from a section context built for this URL.
		NavigationAnimationUtils.NavigationAnimationType animType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
		IntentUtils.startInternalBrowser(
				getActivity(),
				url,
				mSectionId,
				animType);
	}

	/**
	 * Defines a global gbGoToSection in the page that forwards to the bridge; "AndroidFunction"
	 * must match JAVASCRIPT_INTERFACE_NAME or the call fails in JavaScript.
	 */
	private String getJavascriptForScratchHome()
	{
		return "<script language=\"javascript\">"
				+ "function gbGoToSection(id_section) {"
				+ "AndroidFunction.gbGoToSection(id_section);"
				+ "}"
				+ "</script>";
	}

	/**
	 * A static nested class, so it keeps only the Activity it was given and not the fragment. It
	 * is used both from page JavaScript and from the URL handlers.
	 */
	public static class NodeScratchJavaScriptInterface
	{
		static public final String JAVASCRIPT_INTERFACE_NAME = "AndroidFunction";
		public Activity mActivity;

		/**
		 * Instantiate the interface and set the context 
		 */
		NodeScratchJavaScriptInterface(Activity activity)
		{
			mActivity = activity;
		}

		/**
		 * Because of this annotation, page JavaScript can call the method through the registered
		 * bridge name.
		 */
		@JavascriptInterface
		public void gbGoToSection(String sectionId)
		{
			GBLog.d(
					TAG,
					"Going to section " + sectionId);
			// Click-to-call sections do not open a screen; the link manager handles them with the
			// activity.
			if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO)
			{
				GBLinksManager.instance().manageClickToCallLink(
						mActivity,
						sectionId);
			}
			else
			{
				Intent intent = new Intent(
						mActivity,
						HomeRootActivity.class);
				intent.putExtra(
						"sectionId",
						sectionId);
				mActivity.startActivity(intent);
				// The lateral forward animation replaces the default transition of the activity
				// just started.
				mActivity.overridePendingTransition(
						R.anim.activity_forward_enter_lateral_animation,
						R.anim.activity_forward_exit_lateral_animation);
			}
		}
	}
}
