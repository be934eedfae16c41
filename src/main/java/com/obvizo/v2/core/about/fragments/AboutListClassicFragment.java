/*
 * Shows one section's article as styled HTML inside a scroll-observing WebView that sits under a
 * navigation bar. onCreate fills a raw HTML template with the section's title, content, custom
 * CSS, margins, fonts and colours, and strips the article image URLs out of it. onStart then sets
 * up the WebView clients and JavaScript bridges, pushes the top padding below the navbar, and
 * loads the page. When the page finishes loading, or when an image arrives through imageRetrieved,
 * a fadeIn script call injects each image. Taps on links go to internal link handling first, then
 * to a standalone YouTube player, and finally to an in-app browser or a generic view intent.
 */
package com.obvizo.v2.core.about.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment registers itself as the WebView scroll callback and as the image listener handed to
 * the photo JavaScript bridge.
 */
public class AboutListClassicFragment extends SimpleNavbarFragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {

    // ==============================================================================================
    // STATIC Methods

	public static AboutListClassicFragment newInstance(String _sectionId) {
		AboutListClassicFragment frag = new AboutListClassicFragment();
		frag.createBundle(_sectionId, -1);
		return frag;
    }
	
    // ==============================================================================================
    // STATIC Fields
    
	private final static String TAG = AboutListClassicFragment.class.getSimpleName();
	/**
	 * Passed as the third argument of every fadeIn script call, both at page finish and in
	 * imageRetrieved.
	 */
	private static int FADE_IN_TIME = 100;
	/**
	 * Substituted for the [BORDER_WIDTH] placeholder, in pixels.
	 */
	private static int BORDER_WIDTH = 1;
	
	// ==============================================================================================
	// Members
	
	private float screenDensity;
	/**
	 * Null until onCreateView runs, so onStart and getScrollY depend on the view having been
	 * created first.
	 */
	private ObservableWebView mWebView;
	/**
	 * These values fill the [PADDING*] placeholders in formatHtml; loadWV later overwrites the
	 * first padding-top:Npx it finds with the navbar-based value.
	 */
	private int mPaddingLeft = 8, mPaddingRight = 8 , mPaddingTop = 0, mPaddingBottom = 0;
	private int mMarginTop = 0;
	private boolean mIsRtl = false;
	private Handler mHandler = new Handler();
	/**
	 * Built once in onCreate and rewritten by loadWV on each onStart; the regex there matches any
	 * digit count, so a second rewrite still works.
	 */
	private String htmlContent;
	/**
	 * Reset on every onStart, so each load injects the images once, whatever number of
	 * page-finished events arrive.
	 */
	private boolean imagesRequested;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Kept so that a failed player result in onActivityResult can fall back to opening the tapped
	 * link directly.
	 */
	private String urlYoutubeVideoToRecover;

    // ==============================================================================================
    // Fragment's life cycle
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // A density that truncates to 0 is replaced by 1 here, and loadWV checks again before
        // dividing by it.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
        // Maps image id to image URL in settings order; a repeated id makes the later URL replace
        // the earlier one in the map.
        int nbImages = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        LinkedHashMap<String, String> images = new LinkedHashMap<String, String>();
        if(nbImages != 0){
            for (int i = 0; i < nbImages; i++) {
                images.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
            }
        }
        // The bridge gets the id-to-URL map and this fragment as its image listener; onStart
        // registers it under the name GalleryPicture.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated into the base class's content container, so article_webview is
        // found by searching the root view that super returned.
        inflater.inflate(R.layout.about_list_classic_fragment, getContentView(), true);
        mWebView = (ObservableWebView) res.findViewById(R.id.article_webview);
        mWebView.addOnScrollChangedCallback(this);
        return res;
    }
    
    @SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
    public void onStart() {
    	imagesRequested = false;
    	mWebView.setWebChromeClient(new CustomWebChromeClient());
    	mWebView.setWebViewClient(new CustomWebViewClient() {

			@Override
			protected String[] getJavascriptInterfaceNames() {
				// These names match the two addJavascriptInterface calls further down in onStart.
				return new String[]{"GalleryPicture", "VideoHTML5"};
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The image list is rebuilt from Settings on each page finish instead of being
				// cached from onCreate.
				int nbImages = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
				ArrayList<GBItemPhoto> mImageList = new ArrayList<GBItemPhoto>(nbImages);
		        for (int i = 0; i < nbImages; i++) {
		        	mImageList.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
		        }
		        Utils.handleDetailIframes(mWebView, mSectionId);
				if(!imagesRequested) {
					for(GBItemPhoto image : mImageList) {
						if(mWebView != null) {
							String mUrl = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", image.getId(), "file://"+DataManager.instance().getItemsAbsoluteUrl(image.getUrl()), FADE_IN_TIME, -1);
							GBLog.d(TAG, "Load image in Webview : "+mUrl);
							mWebView.loadUrl(mUrl);
						}
					}
					// Iframe handling runs a second time one second later, after the injected
					// images may have changed the layout.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							 Utils.handleDetailIframes(mWebView, mSectionId);
						}
					}, 1000);
					imagesRequested = true;
				}
				// The base client's onPageFinished is still called after the image work.
				super.onPageFinished(view, url);
			}
			
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Null or empty URLs skip all handling but still return true, so the WebView never
	            // navigates on its own.
	            if (url != null && url.length() > 0) {
	                GBLog.d(TAG, "override url: " + url);

	                try { 
	                	// When the internal link manager does not handle the URL, the code tries,
	                	// in order, a YouTube id, then a valid URL opened in the in-app browser,
	                	// then a generic view action for any other scheme.
	                	if(!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
	                		final String youTubeUrl = getYoutubeUrl(url);
	            			if (youTubeUrl != null) { 
	            				startYoutubeStandAlonePlayer(youTubeUrl, url); 
	                		} 
	            			else {
		                		if (URLUtil.isValidUrl(url)) {
		                			IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
		                		}
		                		else {
		                			IntentUtils.doActionView(getActivity(), url);
		                		}
	            			}
	                	}
	                }
	                catch (Exception e) {
	                    // Any failure in link handling is only logged, and the method still
	                    // returns true.
	                    GBLog.w(TAG, e.getMessage());
	                }
	            }
	            return true;
	        }
        });
    	// JavaScript must be on for the fadeIn calls and the two bridges to work.
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.getSettings().setDomStorageEnabled(true);
    	mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
    	mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    	mWebView.setBackgroundColor(0x01000000); // almost fully transparent background
    	// From API 21 on, mixed content is set to compatibility mode so that the page's base URL
    	// can load http resources.
    	if (Utils.hasLollipop_API21()) mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    	
    	// Example: a navbar height of 144 px and mMarginTop 8 at density 3 gives 144 + 24 = 168
    	// px.
    	int padding = mNavbar.getNavBarHeight() + (int) (mMarginTop * screenDensity);
        // Loading happens in onStart, after the clients and bridges are attached, so that the
        // first page-finished event reaches the custom client.
        loadWV(padding);
    	
    	// Navbar scroll
    	NavbarScrollHelper.Builder helper_builder = new NavbarScrollHelper.Builder(mNavbar);
    	helper_builder.setWebview(mWebView);
    	helper_builder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
    	// The helper is built with the WebView so it can animate the navbar from the WebView's
    	// scrolling once the configured threshold is passed.
    	helper_builder.build();
    	
    	super.onStart();
    }
    
    // ==============================================================================================
    // Fragment's methods
    
    @SuppressWarnings("deprecation")
	private void loadWV(int padding) {
    	screenDensity = screenDensity == 0 ? 1 : screenDensity;
    	// The pixel padding is turned back into CSS pixels; 168 px at density 3 becomes
    	// padding-top:56px. Only the first match is replaced, and nothing changes if the template
    	// has no padding-top:Npx.
    	htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:"+(int) (padding / screenDensity) + "px");
    	
		GBLog.d(TAG, "htmlContent = "+htmlContent);
    	// The app base URL is used as the document origin so that relative links resolve against
    	// it and can be caught by shouldOverrideUrlLoading.
    	mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }
    
    private String formatHtml() {
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
		String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
		String content = "";             

        if(Utils.isStringValid(title))
            content += "<h1>" + (title) + "</h1><br />";

        content += "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";

        // Every img tag gains width and height attributes, and each newline (CRLF or LF) becomes
        // <br> before the iframes are wrapped.
        content = Utils.encapsulateIframes(content.replaceAll("<img ","<img max-width=\"100%\" height=auto ").replaceAll("(\r\n|\n)", "<br>"));

		/* Get the html content here*/
	    String baseHtml = DataManager.instance().getStringFromResources(R.raw.about_html);
        String css = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        if (css != null) {
            // String.replace appends the custom CSS block after every closing style tag in the
            // template, not only the first one.
            baseHtml = baseHtml.replace("</style>", "</style><style type=\"text/css\">" + css + "</style>");
        }
	    
	    // Update html content
	    baseHtml = baseHtml.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
	    
	    // The placeholders are wrapped in Pattern.quote because their square brackets would
	    // otherwise form a regex character class.
	    baseHtml = baseHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px")
        				   .replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px")
        				   .replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px")
        				   .replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px")
        				   .replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px")
        				   .replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px")
        				   .replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px")
        				   .replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        String titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        String titleFont = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionsTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsTitlefontColor(mSectionId),
                (mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId)));
        String fontFaceCssTitle = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

	    String subtitleFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
	    String subtitleFont = Utils.fontCss(subtitleFontType, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId),
                mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
        String fontFaceCssSubtitle = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

	    String textFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
	    int textColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
	    int textSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
	    String textFont = Utils.fontCss(textFontType, textSize, textColor, mIsRtl ? "right" : "left");
	    String fontFaceCssText = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

	    baseHtml = baseHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", fontFaceCssTitle, fontFaceCssSubtitle, fontFaceCssText));
	    baseHtml = baseHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
	    baseHtml = baseHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFont);
	    baseHtml = baseHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);

	    baseHtml = baseHtml.replaceAll(Pattern.quote("[FONTSIZE]"), textSize + "px");

	    int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
	    // A link colour of 0 counts as unset, and the subtitle colour is used instead.
	    if(linkColor == 0)
	        linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

	    baseHtml = baseHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

	    // The list background colour is combined with its configured opacity before being turned
	    // into a CSS colour.
	    int iColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

	    baseHtml = baseHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(iColor));

	    iColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

	    baseHtml = baseHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(iColor));
	    baseHtml = baseHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

	    iColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

	    baseHtml = baseHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(iColor));

	    String type = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));

	    baseHtml = baseHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), type);
		
		// CSS for the blockquotes in RTL or LTR
		baseHtml = baseHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

	    // The dir attribute is added only if the template contains exactly a body tag, a newline,
	    // and the main div.
	    if (mIsRtl) baseHtml = baseHtml.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">");

        // The content is inserted after the style substitutions, so placeholder-like text inside
        // the article is not replaced by them.
        baseHtml = baseHtml.replace("[CONTENT]", content);

        // Time to remove the images that will be processed by JS
        int nbImages = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        ArrayList<GBItemPhoto> mImageList = new ArrayList<GBItemPhoto>(nbImages);
        for (int i = 0; i < nbImages; i++) {
        	mImageList.add(new GBItemPhoto(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)));
        }
		for(GBItemPhoto mItemPhoto : mImageList) {
			if(Utils.isStringValid(mItemPhoto.getUrl())) {
				// Every occurrence of each image URL is removed from the page, and the quoting
				// makes characters such as ? or . match literally. The images appear later only
				// through the fadeIn calls.
				baseHtml = baseHtml.replaceAll(Pattern.quote(mItemPhoto.getUrl()), "");
			}
		}
		return baseHtml;
    }
    
    private void startYoutubeStandAlonePlayer(String youtubeVideoUrl, String urlYoutubeVideo) {
        // A null or empty id leaves the tap with no action at all, because the caller has already
        // chosen this branch.
        if (youtubeVideoUrl == null || youtubeVideoUrl.length() == 0) { return; }
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), youtubeVideoUrl);
        if (intent != null) {
            urlYoutubeVideoToRecover = urlYoutubeVideo;
            // The tapped URL is also stored in the fragment's arguments under youtubeUrlRecover.
            getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
            if (canResolveIntent(intent)) {
				Utils.stopMusicService();
				// Request code 101 is started from the activity, and the check in onActivityResult
				// matches on this same code.
				getActivity().startActivityForResult(intent, 101);
            } 
            else {
                // Could not resolve the intent - must need to install or update the YouTube API service.
            	YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
            }
        }
    }
    
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        // Returns true only when at least one activity can handle the intent.
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
    
    private String getYoutubeUrl(String url) { 
    	// Captures the parameter value up to the next ? or &; for example, ...&param=abc123&x=1
    	// yields abc123. If the parameter is absent, the method returns null.
    	Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
    	Matcher matcher = pattern.matcher(url);
    	if (matcher.find()) { return matcher.group(1); } 
    	return null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only failed results of the YouTube request are handled; results for other codes, and
    	// successful player results, go straight to super.
    	if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
            // The player failed: show the error dialog if the user can recover, otherwise log it
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) { errorReason.getErrorDialog(getActivity(), 0).show(); } 
            else {
                String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                GBLog.w(TAG, errorMessage);
            }
            // Whether or not the error was recoverable, the original link is also opened with a
            // view action when one was stored.
            if (urlYoutubeVideoToRecover != null) { IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover); }
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    // ==============================================================================================
    // Getters / Setters
    
    public String getSectionId() {
    	return mSectionId;
    }
    
    public int getScrollY() {
    	// This needs onCreateView to have run, because mWebView is null before that.
    	return mWebView.getScrollY();
    }
    
    // ==============================================================================================
    // Interface implementation

	@Override
	public void onScroll(int l, int t) {
	}

	@Override
	public void imageRetrieved(final String id, String path) {
		// This is the listener callback for images that arrive after the page has loaded; it
		// injects each image with the same fadeIn call used at page finish.
		GBLog.i(TAG, "Image retrieved "+path);
		if(mWebView != null) {
			String mUrl = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://"+path, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : "+mUrl);
			mWebView.loadUrl(mUrl);
		}
		// The delayed iframe pass is posted even when the WebView is null, and it passes that null
		// WebView on to Utils.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
	}
}
