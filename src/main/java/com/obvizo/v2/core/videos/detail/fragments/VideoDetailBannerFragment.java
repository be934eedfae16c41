/*
 * Shows a video's detail page in a WebView by filling a raw HTML template with per-section style
 * settings and the video's own content, then drives the page through JavaScript calls. onCreate
 * reads the arguments, builds the HTML once into htmlContent and prepares the gallery bridge;
 * onStart configures the WebView and loads that HTML. When the page finishes loading, the
 * thumbnail and gallery images are requested, and each arriving file is faded into the page
 * through imageRetrieved. The page calls back through the Android bridge to play a video, and
 * openVideo picks a player from the subtype, the fullscreen flag and the URL, with
 * onActivityResult handling what the players return.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives downloaded image files through imageRetrieved and WebView scroll events through
 * onScroll, which it forwards to the hosting VideoDetailActivity.
 */
public class VideoDetailBannerFragment extends Fragment implements IDataManager.ImageListener,
		ObservableWebView.OnScrollChangedCallback {

	static final String TAG = VideoDetailBannerFragment.class.getSimpleName();

	/**
	 * Passed as the third argument of the page's fadeIn function for every retrieved image.
	 */
	private static int FADE_IN_TIME = 100;

	/**
	 * Written into the template's [BORDER_WIDTH] placeholder in CSS pixels.
	 */
	private static int BORDER_WIDTH = 1;

	private String mSectionId;
	private String mVideoId;
	private String mVideoSubType;
	/**
	 * Read from the details cache by id, so it can be null; most methods guard against that, but
	 * openVideo's standalone branch dereferences it directly.
	 */
	private GBVideo mVideo;
	private ObservableWebView mWebView;
	/**
	 * Built by formatHtml in onCreate; loadWV rewrites its first padding-top and onPageFinished
	 * removes image URLs from it, so later loads of this string differ from the first.
	 */
	private String htmlContent;
	private float screenDensity;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Reset in every onStart so the images are requested once for each load of the page, not on
     * every onPageFinished.
     */
    private boolean imagesRequested;

    private int mTextFontSize;

	//PADDINGS & MARGINS
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	private int mPaddingTop = 8;
	/**
	 * formatHtml adds the extra bottom padding to this field in place, so it assumes one
	 * formatHtml call per instance, as onCreate makes.
	 */
	private int mPaddingBottom = 0;
	private int mMarginTop = 0;
    /**
     * Raw pixel value from the arguments; formatHtml converts it to dp before adding it to
     * mPaddingBottom.
     */
    private int mAditionnalPaddingBottom;
    private boolean mIsRtl = false;

	public VideoDetailBannerFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Only the ids, subtype, text size and extra bottom padding go into the arguments; the video
	 * object itself is fetched again from the DataManager cache in recoverBundle, so it must
	 * already be cached under its id.
	 */
	public static VideoDetailBannerFragment newInstance(String sectionId, GBVideo video, int textSize, int paddingBottom,
			RelativeLayout vimeoLayout) {
		VideoDetailBannerFragment f = new VideoDetailBannerFragment();

		Bundle args = new Bundle();
        args.putString("section_id", sectionId);
		args.putString("video_id", video.getId());
		args.putString("subtype", video.getSubtype());
        args.putInt("text_size", textSize);
        args.putInt("padding_bottom", paddingBottom);
		f.setArguments(args);

		return f;
	}

	/**
	 * Needs an attached activity: it reads shared preferences through getActivity() and, when no
	 * size was saved, casts the host to VideoDetailActivity. With a null bundle nothing is set.
	 */
	private void recoverBundle(Bundle savedStateBundle) {

		if (savedStateBundle != null) {
			mSectionId = savedStateBundle.getString("section_id");
			mVideoId = savedStateBundle.getString("video_id");
			mVideoSubType = savedStateBundle.getString("subtype");
            mAditionnalPaddingBottom = savedStateBundle.getInt("padding_bottom");
            SharedPreferences prefs = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
            // -1 marks "no saved size", so the activity's article text size is used instead.
            mTextFontSize = prefs.getInt("textSize", -1);
            if (mTextFontSize == -1) {
                mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
            }
			mVideo = (GBVideo) (DataManager.instance().getItemFromCacheForDetails(mVideoId));
		}
	}

    /**
     * Calls the setFontSize function defined by the page template; before the view exists only the
     * field is updated, and onPageFinished applies it later.
     */
    public void updateFontSize(int textSize) {
        mTextFontSize = textSize;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + textSize + ");");
        }

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are attached by newInstance after construction, so this call is where the
		// fields actually get filled.
		recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		screenDensity = getResources().getDisplayMetrics().density;
		// Densities below 1 truncate to 0 as an int, so for example 0.75 is replaced by 1; this
		// keeps the later divisions by density from failing.
		screenDensity = ((int) screenDensity == 0) ? 1 : screenDensity;
		htmlContent = formatHtml();

		GBLog.bigString(TAG, new StringBuilder(htmlContent));

		// Maps image id to URL in list order for the gallery bridge; null images are skipped and a
		// repeated id keeps its first position but takes the last URL.
		LinkedHashMap<String, String> galleryUrls = new LinkedHashMap<String, String>();
		if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0) {
			int nbPhotos = mVideo.getImages().size();
			for (int i = 0; i < nbPhotos; i++) {
				if (mVideo.getImages().get(i) != null) {
					galleryUrls.put(mVideo.getImages().get(i).getId(), mVideo.getImages().get(i).getUrl());
				}
			}
		}

		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), galleryUrls, this);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);

		mWebView = (ObservableWebView) view.findViewById(R.id.article_webview);
		// Scroll positions are then forwarded through onScroll to the activity.
		mWebView.addOnScrollChangedCallback(this);
		
		return view;
	}

	@Override
	public void onStart() {
        imagesRequested = false;
		// Runs on each start, so the client, bridges and page are set up again and the HTML is
		// reloaded every time the fragment becomes visible.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new CustomWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
                // Requests the large thumbnail under the video's own id, then each gallery image
                // with a valid URL, all sized to the screen width; replies arrive in
                // imageRetrieved.
                List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;
                if (!imagesRequested && mVideo != null) {
                    GBVideo video = mVideo;
                    Point imageDimen = UiUtils.getScreenDimensions(GBApplication.getAppContext());
                    DataManager.instance().getItemPhoto(video.getId(), video.getLargeThumbnail(), VideoDetailBannerFragment.this,
                            imageDimen.x, 10);
                    if (images != null) {
                        for (GBItemPhoto image : images) {
                            if (!Utils.isStringValid(image.getUrl())) {
                                continue;
                            }
                            String pattern = Pattern.quote(image.getUrl());
                            // Pattern.quote makes the URL match literally; this only edits the
                            // stored htmlContent, not the page already loaded, so it affects the
                            // next loadWV.
                            htmlContent = htmlContent.replaceAll(pattern, "");
                            DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), VideoDetailBannerFragment.this,
                                    imageDimen.x, 10);
                        }
                    }
                    imagesRequested = true;
                }

                // A size of 0 means none was set, so the page keeps its template size.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }

				Utils.handleDetailIframes(mWebView, mSectionId);

				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.length() > 0) {
					try {
						if (!GBLinksManager.instance().processInternalLink(url,
								GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
							NavigationAnimationUtils.NavigationAnimationType anim = NavigationAnimationUtils.getAnimationType(
									GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
							IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, anim);
						}
					} catch (Exception exception) {
						GBLog.w(TAG, exception.getMessage());
					}
				}
				return true;
			}

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names match the two bridges added below in onStart.
                return new String[] { "GalleryPicture", "Android" };
            }

        });

		mWebView.setWebChromeClient(new CustomWebChromeClient());
		// The top offset in screen pixels is the collapsed navbar height plus the section's top
		// margin scaled by density; loadWV turns it back into CSS pixels.
		loadWV(NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (int) (mMarginTop * screenDensity));

		mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "Android");
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		// A fully transparent background lets the page's own background colour and opacity show
		// over the layout behind it.
		mWebView.setBackgroundColor(0x00000000);
		if (Utils.hasLollipop_API21()) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		super.onStart();
	}

	/**
	 * Only the first padding-top:Npx in the HTML is rewritten. Example: navbar 168 px, margin 10,
	 * density 3 gives 168 + 30 = 198, and 198 / 3 = 66, so padding-top:66px.
	 */
	private void loadWV(int topMargin) {

		if (htmlContent != null) {
			screenDensity = screenDensity == 0 ? 1 : screenDensity;
			htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + ((int) (topMargin / screenDensity))
					+ "px");
			mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Exposed to page scripts as Android; openVideo runs on the WebView's bridge thread and hands
	 * the call to the fragment's own openVideo.
	 */
	public class WebAppInterfaceVideo {

		WebAppInterfaceVideo(Context c) {
		}

		@JavascriptInterface
		public void openVideo(String url, boolean fullscreenMode) {

			VideoDetailBannerFragment.this.openVideo(url, fullscreenMode);

		}
	}

	/**
	 * Fullscreen requests go to VideoPlayerActivity unless the subtype is wmaker. Otherwise the
	 * first match wins: a Youtube subtype plays by its unformatted id, wmaker opens the internal
	 * browser, the subtype checked next uses its dedicated player activity, an id found in the URL
	 * plays through the YouTube player, and anything else is handed to the system viewer.
	 */
	private void openVideo(String url, boolean fullscreenMode) {
		Utils.stopMusicService();

		String YoutubeUrl = getYoutubeUrl(url);

		boolean mWmaker = mVideoSubType != null ? mVideoSubType.equals("wmaker") : false;

		// Play the videos in fullscreen mode
		if (fullscreenMode && mWmaker == false) {
			Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
			intent.putExtra("player_url", url);
			intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
			// Request code 1 ties the player's result back to onActivityResult, which replays a
			// returned URL in standalone mode.
			getActivity().startActivityForResult(intent, 1);
		}

		// Play the videos in stand alone mode
		else {
			if (mVideo.getSubtype().contentEquals("Youtube")) {
				startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), url);
			} else if (mWmaker) {
				IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
			} else if (mVideo.getSubtype().contentEquals("dailymotion")) {
				DailymotionVideoPlayerActivity.startActivity(getActivity(), url);
			} else if (YoutubeUrl != null && YoutubeUrl.length() != 0) {
				startYoutubeStandAlonePlayer(YoutubeUrl, url);
			} else {
				IntentUtils.doActionView(getActivity(), url);
			}
		}
	}

	/**
	 * Returns the value of the matched query parameter up to the next ? or &, or null when absent;
	 * for a parameter value of abc123&t=5 the result is abc123.
	 */
	private String getYoutubeUrl(String url) {
		Pattern yt_url_pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");

		Matcher matcher = yt_url_pattern.matcher(url);
		return matcher.find() ? matcher.group(1) : null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful fullscreen player result carries the URL back, and it is opened again with
		// fullscreen off.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
			String videoUrl = data.getStringExtra("player_url");
			openVideo(videoUrl, false);
		}

		// Code 101 is the YouTube standalone player. On any non-OK result a recoverable error
		// shows its dialog and other errors are logged, and in both cases the video URL then opens
		// in the system viewer when the video is known.
		if ((requestCode == 101) && (resultCode != Activity.RESULT_OK)) {
			if ((data != null) && (data.getData() != null)) {
				YouTubeInitializationResult error = YouTubeStandalonePlayer
						.getReturnedInitializationResult(data);
				if (error.isUserRecoverableError()) {
					error.getErrorDialog(getActivity(), 0).show();
				} else {
					String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", error.toString());
					GBLog.w(TAG, errorMessage);
				}
			}
			if (mVideo != null) {
                IntentUtils.doActionView(getActivity(), mVideo.getUrl());
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String formatHtml() {

		int mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        // convertPixelsToDp turns the raw padding into dp, which matches CSS pixels under the
        // device-width viewport set below.
        mPaddingBottom = (int) (mPaddingBottom+UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity()));

		String htmlTemplate = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
		// Moves the [EMBEDHTML] tag to the front whatever its position in the section template, so
		// the embed always comes first.
		htmlTemplate = "[EMBEDHTML]" + htmlTemplate.replace("[EMBEDHTML]", "");
        String img = '<' + "img ";
        String iframe = '<' + "iframe ";
		// After the video fills its tags, every img and iframe tag gets width and height
		// attributes, and line breaks become br tags; a missing video gives empty content.
		String renderedhtml = mVideo == null ? "" : mVideo.replaceTagsInString(htmlTemplate)
                .replaceAll(img, img + "max-width=\"100%\" height=auto ")
				.replaceAll(iframe, iframe + "max-width=\"100%\" height=auto ")
                .replaceAll("(\r\n|\n)", "<" + "br" + ">");

		String html = DataManager.instance().getStringFromResources(R.raw.video_html);
		String customcss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		if (customcss != null) {
			// String.replace acts on every closing style tag, so the custom CSS follows each style
			// block in the template.
			html = html.replace("</style>", "</style><style type=\"text/css\">" + customcss + "</style>");
		}
		if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
			// Runs after the custom CSS, so the rule hiding images goes inside every style block,
			// the custom one included.
			html = html.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
		}

		String width = "device-width";
		String viewportMeta = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
				width);
		// Pattern.quote is needed because the square brackets in the placeholders are regex
		// metacharacters.
		html = html.replace("[VIEWPORT]", viewportMeta)
				.replaceAll(Pattern.quote("[MARGINLEFT]"), mMarginLeft + "px")
				.replaceAll(Pattern.quote("[MARGINRIGHT]"), mMarginRight + "px")
				.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px")
				.replaceAll(Pattern.quote("[MARGINBOTTOM]"), mMarginBottom + "px")
				.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px")
				.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px")
				.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px")
				.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

		// FONT STYLING
		String titleFonttype = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		String titleFontColorString = Utils.fontCss(titleFonttype, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
				Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId),
                mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
		String titleFontUrl = DataManager.instance().getItemsAbsoluteUrl(
				Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));
		String titleFontface = Utils.fontFaceCss(titleFonttype, titleFontUrl);

		String subtitleFonttype = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
		String subtitleFontColorString = Utils.fontCss(subtitleFonttype,
				Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
				Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId),
                mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
		String subtitleFontUrl = DataManager.instance().getItemsAbsoluteUrl(
				Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
		String subtitleFontface = Utils.fontFaceCss(subtitleFonttype, subtitleFontUrl);

		String textFonttype = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		String textAligment = null;
        // RTL sections force a right text alignment
        if (!mIsRtl) {
            textAligment = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        } else {
            textAligment = "right";
        }
        int textSize = mTextFontSize;
		String textFontUrl = DataManager.instance().getItemsAbsoluteUrl(
				Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId));

		String textFontColorString = Utils.fontCss(textFonttype, textSize,
				Settings.getGbsettingsSectionDetailTextfontColor(mSectionId), textAligment);
		String textFontface = Utils.fontFaceCss(textFonttype, textFontUrl);

		html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontface, subtitleFontface, textFontface))
				.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontColorString)
				.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontColorString)
				.replaceAll(Pattern.quote("[TEXTFONT]"), textFontColorString)
				.replaceAll(Pattern.quote("[FONTSIZE]"), textSize + "px");

		// LINKS COLORS
		int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		String linkStyle = Pattern.quote("[LINKCOLOR]");

		html = html.replaceAll(linkStyle, UiUtils.colorForCss(linkColor));

		// BACKGROUND COLORS
		int backgroundColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		float opasity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
		String backgroundColorStyle = Pattern.quote("[BACKGROUNDCOLOR]");
		html = html.replaceAll(backgroundColorStyle,
				UiUtils.colorForCss(UiUtils.addOpacity(backgroundColor, opasity)));

		// BORDER AND SEPARATOR STYLES
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		String borderStyle = Pattern.quote("[BORDERCOLOR]");
		String borderWidthStyle = Pattern.quote("[BORDER_WIDTH]");

		html = html.replaceAll(borderStyle, UiUtils.colorForCss(borderColor)).replaceAll(borderWidthStyle,
				BORDER_WIDTH + "px");

		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		String separatorStyle = Pattern.quote("[SEPARATORCOLOR]");
		html = html.replaceAll(separatorStyle, UiUtils.colorForCss(separatorColor));

		SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		String separatorStyles = UiUtils.borderTypeForCss(separatorType);
		separatorStyle = Pattern.quote("[SEPARATORSTYLE]");
		html = html.replaceAll(separatorStyle, separatorStyles);

		String align = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);

		// A centred title and info block centres the separator with auto left and right margins;
		// any other alignment pins it with 0.
		if (align.equals("center")) {
			separatorStyle = Pattern.quote("[SEPARATORMARGINLR]");
			html = html.replaceAll(separatorStyle, "auto");
		} else {
			separatorStyle = Pattern.quote("[SEPARATORMARGINLR]");
			html = html.replaceAll(separatorStyle, "0");

		}

        String blockquoteStyle;
        if (mIsRtl) {
            blockquoteStyle = Utils.getRTLBlockquoteFormat();
        } else {
            blockquoteStyle = Utils.getLTRBlockquoteFormat();
        }
		html = html.replace("[BLOCKQUOTE]", blockquoteStyle);

        if (mIsRtl) {
            // Only matches when the template's body opens with exactly this markup; any other
            // layout leaves the direction unset.
            html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

		// The content goes in last so that text in the video itself is never touched by the
		// placeholder replacements above.
		return html.replace("[CONTENT]", renderedhtml);
	}

	@Override
	public void imageRetrieved(final String url, final String path) {
		GBLog.i(TAG, "Image retrieved " + path);

		if (mWebView != null) {
			String loadUrl = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", url, "file://" + path,
					FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + loadUrl);
			mWebView.loadUrl(loadUrl);
		}
	}

    /**
     * An empty or null id does nothing. An intent that cannot be resolved shows the
     * service-missing dialog and falls back to opening the URL externally; otherwise it starts
     * with request code 101, which onActivityResult handles.
     */
    private void startYoutubeStandAlonePlayer(String videoId, String videoUrl) {

        if (videoId != null && videoId.length() != 0) {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                    getActivity().getString(R.string.maps_api_key), videoId);

            if (intent != null) {
                if (Utils.canResolveIntent(getActivity(), intent)) {
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(intent, 101);
                } else {
                    // Could not resolve the intent - must need to install or
                    // update the YouTube API service.
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(),
                            102).show();
                    // fall back to opening the video url externally
                    IntentUtils.doActionView(getActivity(), videoUrl);

                }
            }
        }
    }

	// ScrollCallback
	@Override
	public void onScroll(int l, int t) {
		// Scroll events can arrive after the fragment is detached, so a null activity is skipped.
		if (getActivity() != null) {
			((VideoDetailActivity) getActivity()).onScroll(l, t);
		}
	}
	
	public String getSectionId() {
		return mSectionId;
	}
	
	/**
	 * Needs onCreateView to have run, since mWebView is null before that.
	 */
	public int getScrollY () {
		return mWebView.getScrollY();
	}
}
