/*
 * Shows one article in a WebView by filling an HTML template with the section's settings and the
 * article's content, then loading it as a string. onCreate restores the ids, font size and
 * padding, builds the HTML once in formatHtml and prepares the photo map. onStart configures the
 * WebView and loads that HTML with its top padding adjusted for the navbar. When the page
 * finishes, photos are requested from DataManager and delivered through imageRetrieved, which
 * hands a local file path to page JavaScript. Tapped links are intercepted: YouTube ids open the
 * standalone player, with the tapped URL kept as a fallback, and scroll events are forwarded to
 * the host activity.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleDetailClassicFragment extends Fragment implements IDataManager.ImageListener, com.obvizo.v2.core.common.views.ObservableWebView.OnScrollChangedCallback{
	
	static final String TAG = ArticleDetailClassicFragment.class.getSimpleName();
	
	// Building article attributes
	private static int FADE_IN_TIME = 100; // ms
	
	/**
	 * Written into the template's [BORDER_WIDTH] placeholder as pixels.
	 */
	private static int BORDER_WIDTH = 1;
	
	private ObservableWebView mWebView;
	private String mArticleId;
	private String mSectionId;
	private GBArticle mArticle;
	/**
	 * Zero or less means no size is known yet; onPageFinished only pushes the size to the page
	 * when this is non-zero.
	 */
	private int mTextFontSize = 0;
	private int mPaddingLeft = 8;		 
	private int mPaddingRight = 8;
	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;
	/**
	 * Raw pixel value from the "padding_bottom" argument; formatHtml converts it to dp and adds it
	 * to mPaddingBottom.
	 */
	private int mAditionnalPaddingBottom = 0;
	private int mMarginTop = 0;
	private boolean mIsRtl = false;

	/**
	 * URL tapped in the page when a YouTube video was launched; onActivityResult opens it if the
	 * player reports a failure, and it is also stored in the arguments so recoverBundle can
	 * restore it.
	 */
	private String urlYoutubeVideoToRecover;	
	
	/**
	 * Reset in every onStart so the photos are requested again after each reload of the page.
	 */
	private boolean imagesRequested;
	/**
	 * HTML built by formatHtml; loadWV rewrites its top padding, and onPageFinished strips photo
	 * URLs from it, which affects the next load.
	 */
	private String htmlContent;
	
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	
	private float screenDensity;
	
	private int navbarHeight;

	/**
	 * Bound to the thread that constructs the fragment; used for the delayed iframe pass in
	 * imageRetrieved.
	 */
	private Handler mHandler = new Handler();
	
	
	public ArticleDetailClassicFragment(){
		recoverBundle(getArguments());
	}
	
	/**
	 * Reads the keys written by newInstance. The article itself is looked up by id in the
	 * DataManager detail cache, so it must already be cached; if the lookup throws, mArticle stays
	 * null and onCreate falls back to empty HTML. Font size is chosen by priority: the shared
	 * preference "textSize", then the "text_size" argument, then the host activity's getter, with
	 * any value of zero or less treated as missing. getActivity() must be non-null here, which
	 * holds when this is called from onCreate.
	 */
	private void recoverBundle(Bundle savedInstanceState){
		if (savedInstanceState != null) {
			mSectionId = savedInstanceState.getString("section_id");
			mArticleId = savedInstanceState.getString("article_id");
			try{
				mArticle = (GBArticle)DataManager.instance().getItemFromCacheForDetails(mArticleId);
			}catch(Exception e){
				GBLog.e(TAG, "Article could not be recovered");
			}
			
			mAditionnalPaddingBottom = savedInstanceState.getInt("padding_bottom");
			urlYoutubeVideoToRecover = savedInstanceState.getString("youtubeUrlRecover");
			
			SharedPreferences prefs = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
			mTextFontSize = prefs.getInt("textSize", -1);
			if (mTextFontSize <= 0) {
				mTextFontSize = savedInstanceState.getInt("text_size", -1);
				if(mTextFontSize <= 0){
					if(getActivity() instanceof ArticleDetailActivity) {
					mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
					}
					else if(getActivity()instanceof BookmarkDetailActivity)
						mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
				}
			}
		}
	}
	
	/**
	 * Only the article id goes into the arguments, not the article object, so recoverBundle can
	 * rebuild state after the fragment is recreated.
	 */
	public static ArticleDetailClassicFragment newInstance(String sectionId, GBArticle article, int textSize, int paddingBottom){		
		ArticleDetailClassicFragment fragment = new ArticleDetailClassicFragment();
		
		Bundle arguments = new Bundle();
		arguments.putString("section_id", sectionId);
		arguments.putString("article_id", article.getId());
		arguments.putInt("text_size", textSize);		
		arguments.putInt("padding_bottom", paddingBottom);
		
		fragment.setArguments(arguments);
		
		return fragment;
	}
	
	/**
	 * Stores the size for later page loads and, once the view exists, calls the page's setFontSize
	 * function right away.
	 */
	public void updateFontSize(int fontSize){
		mTextFontSize = fontSize;
		if(mWebView!=null)
			mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		// Must run before the Settings lookups below, because they all key on mSectionId.
		recoverBundle(getArguments());

		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		
		navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		
		screenDensity = getResources().getDisplayMetrics().density;
		// Any density below 1 truncates to 0 and is replaced by 1; for example, 0.75 becomes 1, so
		// loadWV then divides by 1 instead of 0.75.
		screenDensity = ((int) screenDensity) == 0 ? 1 : screenDensity;

		if(mArticle != null){
			htmlContent = formatHtml();
			GBLog.bigString(TAG, new StringBuilder(htmlContent));
		}else{
			htmlContent = "";
			GBLog.e(TAG, "Article was not initialized");
		}		

		// Maps photo id to URL in article order for the gallery interface. Null entries are
		// skipped, and a repeated id keeps its first position but takes the last URL.
		LinkedHashMap<String, String> imageUrls = new LinkedHashMap<String, String>();
		
		if(mArticle != null && mArticle.getImages() != null) {
			int count = mArticle.getImages().size();
			if(count != 0) {
				for(int i = 0; i <count; i++) {
					if(mArticle.getImages().get(i) != null) {
						imageUrls.put(mArticle.getImages().get(i).getId(), mArticle.getImages().get(i).getUrl());
					}
				}
			}
		
		}
		
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imageUrls, this);	
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.article_detail_classic_fragment, container, false);
		
		mWebView = (ObservableWebView) fragment.findViewById(R.id.article_webview);
		mWebView.addOnScrollChangedCallback(this);
		
		return fragment;
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}
	
	
	@Override
	public void onStart() {
		// onStart rebuilds the clients and reloads the page each time the fragment becomes
		// visible, so everything that depends on the load is set up again here.
		imagesRequested = false;
		final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());
		mWebView.setWebChromeClient(new CustomWebChromeClient());		
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				List<GBItemPhoto> images = null;
				if(mArticle != null) {
					images = mArticle.getImages();
				}else {
					GBLog.e(TAG, "Article was not initialized");
					
				}
				// The page's setFontSize function can only run once the document has loaded, which
				// is why the size is applied here rather than at load time.
				if(mTextFontSize != 0){
					updateFontSize(mTextFontSize);
				}
				Utils.handleDetailIframes(mWebView, mSectionId);
				if(images != null && !imagesRequested){
					for(GBItemPhoto image : images){
						if( Utils.isStringValid(image.getUrl()) ){
							// Removing the URL changes only the stored HTML used by the next
							// loadWV, not the page already shown; the local copy is shown through
							// imageRetrieved.
							htmlContent = htmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
							DataManager.instance().getItemPhoto(image.getId(), image.getUrl(),
									ArticleDetailClassicFragment.this, screenSize.x, 10);
						}
					}				
					imagesRequested = true;
				}
				super.onPageFinished(view, url);
			}
			
			// Always returns true, so the WebView never navigates on its own. Routing order: a
			// YouTube id opens the player; otherwise GBLinksManager may claim the link; otherwise
			// a URL that URLUtil accepts opens in the internal browser, and anything else goes to
			// a generic view intent. Exceptions are logged and swallowed.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url != null && url.length() > 0){
					GBLog.d(TAG, "override url: " + url);
					try{
						// YouTube links carry the video id in the "goodbarberyoutube" parameter
						String youtubeId = getYoutubeUrl(url);
						if(youtubeId != null){
							startYoutubeStandAlonePlayer(youtubeId, url);
						}else{
							if(!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))){

								if(URLUtil.isValidUrl(url)){
									IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
								}else{
									IntentUtils.doActionView(getActivity(), url);
								}
								
							}
						}
					}catch(Exception e){
						GBLog.e(TAG, e.getMessage(), e);
					}
				}
				return true;
			}
			
			@Override
			protected String[] getJavascriptInterfaceNames() {
				return new String[]{"GalleryPicture", "VideoHTML5"};
			}
		});
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setBackgroundColor(0x01000000);
		
		if(Utils.hasLollipop_API21()) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		// The top offset in pixels is the collapsed navbar height plus the section's top margin
		// scaled by density; for example, 112 + 10 × 2 gives 132.
		loadWV(navbarHeight + (int)((float)mMarginTop * screenDensity));
		
		super.onStart();
	}

	/**
	 * Replaces only the first "padding-top:Npx" in the HTML with the offset converted back to CSS
	 * pixels; for example, 132 / 2 gives padding-top:66px. If no such declaration exists, the HTML
	 * is loaded unchanged. The app base URL is used so that relative links resolve against it.
	 */
	private void loadWV(int topmargin) {
		screenDensity = screenDensity == 0 ? 1 : screenDensity;
		htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int)((float)topmargin / screenDensity) + "px");
		
		GBLog.d(TAG, "htmlContent = " + htmlContent);
		mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8",  null);
	}		
	
	
	private String formatHtml(){
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
		// Adds to the current value, so each call to formatHtml raises the bottom padding again;
		// it is called once per onCreate.
		mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());
		
		String tmplate = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
		// Article tags in the section template are filled first, then every img tag gets width
		// attributes and each line break becomes br before the iframes are wrapped.
		String text = Utils.encapsulateIframes(mArticle.replaceTagsInString(tmplate).replaceAll("<img ", "<img max-width=\"100%\" height=auto ").replaceAll("(\r\n|\n)", "<br>"));	

		String htmlCode = DataManager.instance().getStringFromResources(R.raw.article_html);		
		String DetailCustomcss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		if(DetailCustomcss != null){
			// String.replace affects every closing style tag, so the custom CSS follows each style
			// block in the base HTML.
			htmlCode = htmlCode.replace("</style>", "</style><style type=\"text/css\">" + DetailCustomcss + "</style>");
		}		
		if(Settings.getGbsettingsSectionDetailHidephotos(mSectionId)){
			// Runs after the custom CSS insertion, so the hiding rule is placed before every
			// closing style tag, including the one that ends the custom block.
			htmlCode = htmlCode.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
		}
		
		htmlCode = htmlCode.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
		htmlCode = htmlCode.replaceAll(Pattern.quote("[MARGINLEFT]") , marginLeft + "px");
		htmlCode = htmlCode.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
		htmlCode = htmlCode.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
		htmlCode = htmlCode.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
		htmlCode = htmlCode.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
		htmlCode = htmlCode.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
		htmlCode = htmlCode.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
		htmlCode = htmlCode.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		String family;
		family = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		String titleFont = Utils.fontCss(family,
				Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
				Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId),
				mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
		
		String titleFontFace = Utils.fontFaceCss(family, DataManager.instance()
				.getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
				

		
		family = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		int size = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		int color = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		String subtitleFont = Utils.fontCss(family, size, color, 
				mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
		
		String subtitleFontFace = Utils.fontFaceCss(family, DataManager.instance()
				.getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
				
		
		/// Article text font
		family = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		// In RTL sections the text is right-aligned whatever the configured alignment is; the
		// title and subtitle fonts above follow the same rule.
		String align = !mIsRtl ? Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId) : "right";
		String textFont = Utils.fontCss(family, mTextFontSize, textColor, align);
		htmlCode = htmlCode.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFace, subtitleFontFace, 
		                Utils.fontFaceCss(family, DataManager.instance()
		                        .getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))));
		
		htmlCode = htmlCode.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
		htmlCode = htmlCode.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFont);
		htmlCode = htmlCode.replaceAll(Pattern.quote("[SUBTITLECOLOR]"), UiUtils.colorForCss(color));
		htmlCode = htmlCode.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
		htmlCode = htmlCode.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");
		
		

		int link_color = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		// A link color of 0 counts as unset and falls back to the subtitle color.
		link_color = link_color == 0 ? Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId) : link_color; 
		htmlCode = htmlCode.replaceAll(Pattern.quote("[LINKCOLOR]") , UiUtils.colorForCss(link_color));
		
		int backgroundcolor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);		
		htmlCode = htmlCode.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]") , UiUtils.colorForCss(UiUtils.addOpacity(backgroundcolor, backgroundOpacity)));

		int bordercolor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
		htmlCode = htmlCode.replaceAll(Pattern.quote("[BORDERCOLOR]") , UiUtils.colorForCss(bordercolor));
		htmlCode = htmlCode.replaceAll(Pattern.quote("[BORDER_WIDTH]") , BORDER_WIDTH
				+ "px");

		int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		htmlCode = htmlCode.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));

		String forcedSeparatortype = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		htmlCode = htmlCode.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), forcedSeparatortype);
		// Auto left and right margins center the separator when titles are centered; any other
		// alignment pins it with zero margins.
		if(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")){
			htmlCode = htmlCode.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
		} else {
			htmlCode = htmlCode.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
		}

		htmlCode = htmlCode.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
		// The dir attribute is added only if the template contains this exact body and div
		// sequence, newline included.
		htmlCode = mIsRtl ? htmlCode.replace("<body>\n<div class=\"main\">" , "<body>\n<div class=\"main\" dir=\"rtl\">") : htmlCode;

		// Content is inserted after all placeholders are filled, so placeholder-like text inside
		// the article is not replaced.
		htmlCode = htmlCode.replace("[CONTENT]", text);

		List<GBItemPhoto> images = mArticle.getImages();
		if(images != null){
			for(GBItemPhoto image : images){
				// A URL is stripped only when the photo's id appears in the page, leaving that
				// image without a remote source until imageRetrieved supplies the cached file.
				if( Utils.isStringValid(image.getUrl()) && htmlCode.contains(image.getId()) ){
					htmlCode = htmlCode.replaceAll(Pattern.quote(image.getUrl()), "");
				}
			}
		}

		return htmlCode;
	}
	
	@Override
	public void imageRetrieved(String imageUrl, String absolutePath) {
		GBLog.i(TAG, "Image retrieved " + absolutePath);			
		if(mWebView != null){
			// Locale.US keeps the %d digits in ASCII for JavaScript. The arguments are the image
			// URL, the local file URL, the fade time, -1, and 1 or 0 depending on whether the
			// slideshow is disabled for the section.
			String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", imageUrl, "file://" + absolutePath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
			GBLog.d(TAG, "Load image in Webview : " + jsCommand);
			mWebView.loadUrl(jsCommand);
		}
		// Posted one second later whether or not a WebView exists, so iframes are handled again
		// after the newly inserted image may have changed the layout.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
	}
	
	////////////////////////////////////////
	// YouTube Player management
	///////////////////////////////////////
	
	/**
	 * Starts the standalone YouTube player for the given video id.
	 */
	private void startYoutubeStandAlonePlayer(String youtubeVideoUrl, String urlLoadedInWebviewForActivityResult){
		// 101 must match the request code checked in onActivityResult; 102 is used only for the
		// service-missing dialog.
		int RECOVERY_DIALOG_REQUEST = 102;
		int YOUTUBE_REQUEST = 101;
		if(youtubeVideoUrl != null && youtubeVideoUrl.length() != 0){
	     	Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), youtubeVideoUrl);
	     	if (intent != null) {
	     		// Saved before launch, in both the field and the arguments, so the fallback URL
	     		// survives recreation of the fragment while the player activity is in front.
	     		urlYoutubeVideoToRecover = urlLoadedInWebviewForActivityResult;
	     		getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
	     		if (canResolveIntent(intent)) {
	     			Utils.stopMusicService();
	     			// Started from the activity, so the result reaches the activity first.
	     			getActivity().startActivityForResult(intent, YOUTUBE_REQUEST);
	     		} else {
	     			// Could not resolve the intent - must need to install or update the YouTube API service.
	     			YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), RECOVERY_DIALOG_REQUEST).show();
	     		}
	     	}
		}
	}
	
	/**
     * Determines whether the given intent can be resolved to an activity.
     */
    private boolean canResolveIntent(Intent intent) {
            // Flag 0 lists every matching activity; an empty or null list means the YouTube
            // service is not installed.
            List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
      return resolveInfo != null && !resolveInfo.isEmpty();
    }

	private String getYoutubeUrl(String urlExternal) {
		String videoID = null;
		// The id is captured up to the next ? or &, so a parameter value of abc123&t=5 yields
		// abc123. No match returns null, which makes shouldOverrideUrlLoading treat the URL as an
		// ordinary link.
		Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(urlExternal);
        if(matcher.find()) {
            videoID = matcher.group(1);
        }
        return videoID;
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		int YOUTUBE_REQUEST = 101;
		// Only a non-OK result from the YouTube request is handled; other request codes go
		// straight to the superclass.
		if (requestCode == YOUTUBE_REQUEST && resultCode != Activity.RESULT_OK) {
			// The player failed: report the error and fall back to the original url
			YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			// Recoverable errors show the library's own dialog; other errors are only logged. In
			// both cases, the saved URL is opened next.
			if (errorReason.isUserRecoverableError()) {
				errorReason.getErrorDialog(getActivity(), 0).show();
			} else {
				String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
				GBLog.w(TAG, errorMessage);
			}
			if(urlYoutubeVideoToRecover != null){
				IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
			}			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onScroll(int l, int t) {
		// The fragment may be detached while the WebView still reports scrolling, so the activity
		// is checked first; only the two detail activities receive the offsets.
		if(getActivity() != null) {
			if(getActivity() instanceof ArticleDetailActivity) {
				((ArticleDetailActivity) getActivity()).onScroll(l,t);
			}
			if(getActivity() instanceof BookmarkDetailActivity) {
				((BookmarkDetailActivity) getActivity()).onScroll(l,t);
			}
			
		}
	}
	public String getSectionId() {
		return mSectionId;
	}
	
	public int getWebViewScrollY(){
		// Adds the WebView's top position within its parent, so the value is measured from the top
		// of the fragment layout rather than from the WebView itself.
		return mWebView.getScrollY()+ mWebView.getTop();
	}
}
