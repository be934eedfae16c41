/*
 * Builds the detail screen for one event inside a fragment. It loads the event from the
 * DataManager detail cache using the id in its arguments, fills an HTML template with the event
 * description, and shows a header cover image, title, dates, address, action buttons and an
 * optional map. onCreate must run before onCreateView, because it builds mHtmlContent and picks
 * the header image fields that the view setup reads. The WebView requests the event photos once
 * the page has loaded, and imageRetrieved pushes each downloaded file back into the page through a
 * JavaScript call. Scroll changes are shifted by the header height, forwarded to the hosting
 * activity, and used to shrink the header.
 */
package com.obvizo.v2.core.events.detail.fragments;

import static com.obvizo.v2.core.common.utils.Utils.isStringValid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives photo downloads through ImageListener.imageRetrieved and scroll changes from
 * ObservableScrollView through onScroll, which onCreateView registers on the scroll view.
 */
public class EventDetailCoverFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
	
	static final String TAG = EventDetailCoverFragment.class.getSimpleName();
	
	private String mEventId;
	private String mSectionId;
	private String mHtmlContent;
	/**
	 * Looked up from the detail cache by mEventId in recoverBundle. When it is null, onCreateView
	 * returns the bare layout and leaves every view field null.
	 */
	private GBEvent mEvent;
	private ImageView imageHeader;
	private WebView mWebView;
	private ObservableScrollView scrollView;
	private GBButtonIcon coverButton;
	private RelativeLayout mImageHeaderContainer;
	private boolean mHasAdView;
	/**
	 * Full link of the last video sent to the standalone player. It is also written to the
	 * arguments under youtubeUrlRecover so recoverBundle can restore it, and onActivityResult
	 * opens it with a view intent when the player does not return RESULT_OK.
	 */
	private String urlYoutubeVideoToRecover;
	
	/**
	 * TICKET is passed only to addCoverButton; the other types can also appear as half-width
	 * buttons in the rows built by addButtons.
	 */
	private enum ButtonType {
		TEL,
		MAIL,
		TRAVEL,
		TICKET,
		WEBSITE
	}

	/**
	 * Set in onCreateView when no usable header image url exists. It selects the no-cover view set
	 * and disables the header offset and resizing in onScroll.
	 */
	private boolean noCover = false;
	private boolean mIsRtl = false;
	/**
	 * Makes onPageFinished request the photos once. onStop clears it, so the photos are requested
	 * again after the page next finishes loading.
	 */
	private boolean imagesRequested;
	/**
	 * The header url and id are both chosen by getFirstImageAndReplaceInHTML during onCreate; both
	 * stay null when neither the event nor the HTML provides an image.
	 */
	private String mHeaderImageUrl = null;
	private String mHeaderImageId = null;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Header height in pixels, read from resources in onCreate. onScroll compares the scroll y
	 * against it and subtracts y from it to shrink the header.
	 */
	private float imageContainerInitialHeight = 1;
	private int navbarHeight;
	
	/**
	 * Passed as the third argument of the page's fadeIn script in imageRetrieved.
	 */
	private static int FADE_IN_TIME = 100;
	/**
	 * Created with the fragment and used to post the delayed iframe handling after each photo
	 * arrives.
	 */
	private Handler mHandler = new Handler();
	private float screenDensity;
	/**
	 * Added to the top padding of the header container, or of the content when there is no cover,
	 * whenever mHasAdView is true.
	 */
	private int adviewHeight;
	
	/**
	 * Only the event id goes into the arguments. The fragment reloads the GBEvent from the
	 * DataManager detail cache in recoverBundle, so the event must already be cached when onCreate
	 * runs. event must not be null, since its id is read here.
	 */
	public static EventDetailCoverFragment newInstance(String sectionId, GBEvent event, boolean hasAdView) {
		EventDetailCoverFragment f = new EventDetailCoverFragment();
		Bundle args = new Bundle();
		args.putBoolean("hasAdView", hasAdView);
		args.putString("section_id", sectionId);
		args.putString("event_id", event.getId());
		f.setArguments(args);
		return f;
	}
	
	// Constructor
	public EventDetailCoverFragment() {
		recoverBundle(getArguments());
	}
	
	/**
	 * A null bundle leaves every field unchanged. Missing keys yield false or null, and a null
	 * event id is passed to the cache lookup as is.
	 */
	protected void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			mHasAdView = bundle.getBoolean("hasAdView", false);
			mSectionId = bundle.getString("section_id");
			urlYoutubeVideoToRecover = bundle.getString("youtubeUrlRecover");
			mEventId = bundle.getString("event_id");
			mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Reads the arguments again here, once the fragment is attached, so that mEvent and
		// mSectionId are set before anything below uses them.
		recoverBundle(getArguments());
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		Resources resources = getResources();
		navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		screenDensity = getResources().getDisplayMetrics().density;
		// Guards against a density that truncates to 0. For example, 0.75 casts to 0 and is
		// replaced by 1f, while 1.5 casts to 1 and is kept as 1.5.
		screenDensity = ((int)screenDensity == 0) ? 1f : screenDensity;
		imageContainerInitialHeight = getResources().getDimension(R.dimen.event_detail_banner_image_header_height);
		// Newlines become <br /> so that line breaks survive in HTML. A null event or null content
		// gives an empty description.
		String description = mEvent != null && mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
		mHtmlContent = formatHtml().replace("[CONTENT]", description);
		// Must run before the map below, because it sets mHeaderImageId and mHeaderImageUrl, which
		// the else branch reads.
		mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
		GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
		// Maps photo id to url for the gallery interface. LinkedHashMap keeps the image order; a
		// duplicate id keeps its first position but takes the last url.
		LinkedHashMap<String, String> mapUrls = new LinkedHashMap<>();

		// Each non-null event image is listed. Without event images, the header image found in the
		// HTML is used, but only if both its id and url are valid.
		if (mEvent != null && mEvent.getImages() != null  && mEvent.getImages().size() != 0) {
			int countImages = mEvent.getImages().size();
			for (int index = 0; index < countImages; index++) {
				if (mEvent.getImages().get(index) != null) {
					mapUrls.put(mEvent.getImages().get(index).getId(), mEvent.getImages().get(index).getUrl());
				}
			}
		} else if (Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)) {
			mapUrls.put(mHeaderImageId, mHeaderImageUrl);
		}

		// The same gallery interface serves taps in the WebView (exposed as GalleryPicture) and
		// taps on the header image.
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), mapUrls, this);
	}
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_detail_cover_fragment, container, false);
		// Without an event, the inflated layout is returned unfilled, so later calls to the
		// getters at the end of the class would find null views.
		if (mEvent == null) {
			return view;
		}
		mImageHeaderContainer = (RelativeLayout) view.findViewById(R.id.event_detail_banner_image_cover_container);
		scrollView = (ObservableScrollView) view.findViewById(R.id.event_scrollview);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.event_detail_root);
		layout.setBackgroundColor(UiUtils.addOpacity(
				Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), 
				Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))
		);

		// Each scroll of the content reaches onScroll below, which drives the header shrink and
		// the activity's navbar.
		scrollView.addOnScrollChangedCallback(this);
		Resources resources = getResources();
		GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);
		int paddingTop = 0;
		if (mHasAdView) {
			paddingTop += adviewHeight;
		}
		mImageHeaderContainer.setPadding(0, paddingTop, 0, 0);
		scrollView.setClipToPadding(false);
		// Content starts one header height down, so the header image sits behind the top of the
		// scroll content. The no-cover case below replaces this padding.
		layout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.event_detail_banner_image_header_height), 0, 0);
		view.findViewById(R.id.event_rl_parent).setPadding(0,0,0,0);
		imageHeader = (ImageView) view.findViewById(R.id.event_detail_banner_image_header);
		// The image is loaded into imageHeader through DataManager; an empty url hides the header
		// container instead.
		if (mHeaderImageUrl == null || mHeaderImageUrl.length() == 0) {
			mImageHeaderContainer.setVisibility(View.GONE);
		} else {
			DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);	
		}
		
		// The literal text "null" also counts as no image. Without a cover, the content starts
		// below the collapsed navbar plus the ad height and gets bottom padding.
		if (!isStringValid(mHeaderImageUrl) || mHeaderImageUrl.equals("null")) {
			noCover = true;
			mImageHeaderContainer.setVisibility(View.GONE);
			int sizeSup = (mHasAdView) ? adviewHeight : 0;
			layout.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId) + sizeSup, 0, resources.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
		}
		
		// A tap on the header opens the gallery at the header image id, passing the header's
		// current height.
		if (!noCover) {
			imageHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(
							mHeaderImageId, 
							true, 
							0,
							imageHeader.getHeight(),
							0,
							0
					);
				}
			});
		}
		
		ViewGroup titleContainer = (ViewGroup) view.findViewById(R.id.event_title_container);
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
		// Places the title block just below the collapsed navbar.
		titleLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		titleContainer.setLayoutParams(titleLayoutParams);
		
		TextView titleTextView;
		TextView subtitleTextView;
		ImageView subtitleImageView;
		TextView addressTextView;
		ImageView addressImageView;
		View subtitleContainerView;
		View addressContainerView;
		View gradientView = view.findViewById(R.id.event_detail_cover_image_gradient);
		// Each mode uses its own set of view ids. The views are made visible, but their subtitle
		// and address containers appear only when the matching data is present, as checked below.
		if (noCover) {
			mImageHeaderContainer.setVisibility(View.GONE);
			titleTextView = (TextView) view.findViewById(R.id.event_detail_no_cover_event_title);
			titleTextView.setVisibility(View.VISIBLE);
			addressTextView = (TextView) view.findViewById(R.id.event_detail_no_cover_event_address);
			addressTextView.setVisibility(View.VISIBLE);
			addressImageView = (ImageView) view.findViewById(R.id.event_detail_no_cover_event_address_icon);
			addressImageView.setVisibility(View.VISIBLE);
			subtitleTextView = (TextView) view.findViewById(R.id.event_detail_no_cover_event_subtitle);
			subtitleTextView.setVisibility(View.VISIBLE);
			subtitleImageView = (ImageView) view.findViewById(R.id.event_detail_no_cover_event_subtitle_icon);
			subtitleImageView.setVisibility(View.VISIBLE);
			coverButton = (GBButtonIcon) view.findViewById(R.id.event_detail_no_cover_event_button);
			coverButton.setVisibility(View.VISIBLE);
			subtitleContainerView = view.findViewById(R.id.event_detail_no_cover_fragment_subtitle_container);
			addressContainerView = view.findViewById(R.id.event_detail_no_cover_fragment_address_container);
		} else {
			titleTextView = (TextView) view.findViewById(R.id.event_detail_cover_event_title);
			titleTextView.setVisibility(View.VISIBLE);
			addressTextView = (TextView) view.findViewById(R.id.event_detail_cover_event_address);
			addressTextView.setVisibility(View.VISIBLE);
			addressImageView = (ImageView) view.findViewById(R.id.event_detail_cover_event_address_icon);
			addressImageView.setVisibility(View.VISIBLE);
			subtitleTextView = (TextView) view.findViewById(R.id.event_detail_cover_event_subtitle);
			subtitleTextView.setVisibility(View.VISIBLE);
			subtitleImageView = (ImageView) view.findViewById(R.id.event_detail_cover_event_subtitle_icon);
			subtitleImageView.setVisibility(View.VISIBLE);
			coverButton = (GBButtonIcon) view.findViewById(R.id.event_detail_cover_event_button);
			coverButton.setVisibility(View.VISIBLE);
			subtitleContainerView = view.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
			addressContainerView = view.findViewById(R.id.event_detail_classic_fragment_address_container);
		}
		
		// Hide Gradient
		if (Settings.getGbsettingsSectionDetailHidegradient(mSectionId)){
			gradientView.setVisibility(View.GONE);
		}
		
		// Init Title
		titleTextView.setText(mEvent.getTitle());
		// Title color, size and typeface all come from the section's detail settings; the typeface
		// is resolved from a font url by DataManager.
		titleTextView.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		titleTextView.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		titleTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
		
		// Init Subtitle
		int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		// Subtitle color, size and font are shared by the address line and the dates line.
		int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		Typeface subtitleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
		
		// The address text is set either way; only the container's visibility depends on a valid
		// address.
		if (isStringValid(mEvent.getAddress())) {
			addressContainerView.setVisibility(View.VISIBLE);
		}
		addressTextView.setText(mEvent.getAddress());
		addressTextView.setTextColor(subtitleColor);
		addressTextView.setTextSize(subtitleSize);
		addressTextView.setTypeface(subtitleFont);
		
		// Vector icons are turned into bitmaps and tinted with the subtitle color so that they
		// match the text.
		Bitmap addressImage = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon));
		addressImageView.setImageBitmap(UiUtils.createColoredBitmap(addressImage, Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));
		
		if (isStringValid(mEvent.getDates())) {
			subtitleContainerView.setVisibility(View.VISIBLE);
		}
		subtitleTextView.setText(mEvent.getDates());
		subtitleTextView.setTextColor(subtitleColor);
		subtitleTextView.setTextSize(subtitleSize);
		subtitleTextView.setTypeface(subtitleFont);
		
		Bitmap dateImage = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.event_date));
		subtitleImageView.setImageBitmap(UiUtils.createColoredBitmap(dateImage, Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

		// Init Description
		mWebView = (WebView) view.findViewById(R.id.event_description_text);

		// The WebView is configured and loaded only when the content is non-empty; otherwise it
		// keeps its state from the layout.
		if (isStringValid(mEvent.getContent())) {
			// A near-transparent background lets the section background show through behind the
			// page.
			mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
			mWebView.setVisibility(View.VISIBLE);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			// The names VideoHTML5 and GalleryPicture must match those returned by
			// getJavascriptInterfaceNames below.
			mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
			mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface,"GalleryPicture");
			// Mixed content mode exists only from API 21, hence the version check.
			if(Utils.hasLollipop_API21())
				mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

			// The screen width is passed as the requested width of each photo in onPageFinished.
			final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());
			mWebView.setWebViewClient(new CustomWebViewClient() {
				@Override
				protected String[] getJavascriptInterfaceNames() {
					return new String[] { "GalleryPicture", "VideoHTML5" };
				}
				// Runs the iframe handling, then requests each photo with a valid url, but only
				// once until onStop clears imagesRequested. Removing a url from mHtmlContent
				// leaves the page already shown unchanged. The downloaded files come back through
				// imageRetrieved.
				@Override
				public void onPageFinished(WebView view, String url) {
					GBItemPhoto photo;
					List<GBItemPhoto> pictures = mEvent.getImages();
					Utils.handleDetailIframes(mWebView, mSectionId);
					if (pictures != null && !imagesRequested) {
						for (int i1 = 0; i1 < pictures.size(); i1++) {
							photo = pictures.get(i1);

							if (isStringValid(photo.getUrl())) {
								mHtmlContent = mHtmlContent.replaceAll(java.util.regex.Pattern.quote(photo.getUrl()), "");
								DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), EventDetailCoverFragment.this, screenSize.x, 10);
							}
						}
						imagesRequested = true;
					}
					super.onPageFinished(view, url);
				}

				// Always returns true, so the WebView never navigates by itself. The order is:
				// internal link handler first, then a video link, then the internal browser. Any
				// exception is logged and dropped.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null && url.length() > 0) {
						GBLog.d(TAG, "override url: " + url);
						try 
						{
							if (!GBLinksManager.instance().processInternalLink(
									url, 
									GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))
									) 
							{
								String urlYoutube = getYoutubeUrl(url);
								if(urlYoutube != null) {
									startYoutubeStandAlonePlayer(urlYoutube, url);
								}
								else {
									IntentUtils.startInternalBrowser(getActivity(),
											url,
											mSectionId, 
											NavigationAnimationUtils.NavigationAnimationType.LATERAL);
								}
							}
						} catch (Exception e) {
							GBLog.w(TAG, e.getMessage());
						}
					}
					return true;
				}
			});
			// Uses the app base url so that relative links and resources in the template resolve
			// against it.
			mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html", "utf-8", null);
		}

		// Init buttons
		LinearLayout buttonContainerView = (LinearLayout) view.findViewById(R.id.event_detail_cover_maps_buttons_container);
		// Must run after coverButton has been chosen above, since addButtons may style it through
		// addCoverButton.
		addButtons(buttonContainerView);

		// Init Map
		String latitudeString = mEvent.getLatitude();
		// Coordinates count as present only when both are non-empty and neither is exactly "0";
		// "0.0" still passes. The map container is made square, display width by display width.
		String longitudeString = mEvent.getLongitude();
		if ((latitudeString != null && longitudeString != null) && 
				(latitudeString.length() > 0 && longitudeString.length() > 0) &&
				(!latitudeString.equals("0") && !longitudeString.equals("0"))) {

			RelativeLayout frameLayout = (RelativeLayout) view.findViewById(R.id.event_detail_cover_map_container);
			frameLayout.setVisibility(View.VISIBLE);
			DisplayMetrics dm = resources.getDisplayMetrics();
			int displayWidth = dm.widthPixels;
			LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(displayWidth, displayWidth);
			frameLayout.setLayoutParams(frameLayoutParams);
			addMap(frameLayout);
		}
		if (mIsRtl) {
			layout.setGravity(Gravity.RIGHT);
		}
		return view;
	}

	/**
	 * Clearing the flag makes the photos be requested again the next time the page finishes
	 * loading.
	 */
	@Override
	public void onStop() {
		super.onStop();
		imagesRequested = false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Fills the placeholders of the raw event_description_html template; [CONTENT] is left for
	 * onCreate. replace is literal. replaceAll with Pattern.quote matches the placeholder
	 * literally, but a $ or backslash in the replacement text is still treated as a group
	 * reference or escape.
	 */
	protected String formatHtml() {
		String htmlTemplate = DataManager.instance().getStringFromResources(R.raw.event_description_html);
		// Yields "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1,
		// minimum-scale=1".
		String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
		htmlTemplate = htmlTemplate.replace("[VIEWPORT]", viewport);

		String fontUrl = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		// Right-to-left sections always align the text right, whatever the align setting says.
		String align = 
			mIsRtl ? 
				"right" :
				Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		String descriptionCss = Utils.fontCss(
				fontUrl, 
				Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), 
				fontColor, 
				align
		);
		String fontFaces = String.format(
				"%s\n", 
				Utils.fontFaceCss(
					fontUrl, 
					DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId))
				)
		);
		htmlTemplate = htmlTemplate.replace("[FONT-FACE]", fontFaces);
		htmlTemplate =
				htmlTemplate.
					replaceAll(java.util.regex.Pattern.quote("[TEXTFONT]"), descriptionCss).
					replaceAll(java.util.regex.Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId) + "px");

		int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		// A link color of 0 falls back to the subtitle color, so a fully transparent black link
		// color cannot be chosen.
		linkColor = (linkColor == 0 ? 
				Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId) : 
					linkColor);
		htmlTemplate = htmlTemplate.replaceAll(java.util.regex.Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
		// The blockquote style is picked from the text direction, like the alignment above.
		htmlTemplate = htmlTemplate.replace(
			"[BLOCKQUOTE]",
			mIsRtl ? 
				Utils.getRTLBlockquoteFormat() : 
					Utils.getLTRBlockquoteFormat());
		return htmlTemplate;
	}

	/**
	 * The first event image wins: its url and id become the header, and any img tag with that id
	 * is removed so the image is not shown twice. Otherwise the first img tag with a quoted src
	 * gives the header url and is hidden. The id comes from the first img tag that has one, or is
	 * "gbbanner". HTML with no img tag leaves both fields null.
	 */
	private String getFirstImageAndReplaceInHTML(String htmlContent) {
		if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() > 0 && mEvent.getImages().get(0) != null && isStringValid(mEvent.getImages().get(0).getUrl())) {
			mHeaderImageUrl = mEvent.getImages().get(0).getUrl(); 
			mHeaderImageId = mEvent.getImages().get(0).getId();
			htmlContent = removeImageInHTMLWithID(htmlContent, mEvent.getImages().get(0).getId());
		} else {
			if (htmlContent.contains("<img")) {
				Pattern pattern = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
				Matcher matchSrc = pattern.matcher(htmlContent);
				if (matchSrc.find()) {
					mHeaderImageUrl = matchSrc.group(1);
					// For example, src="a.jpg" becomes src="a.jpg" style="display:none;" at every
					// occurrence of the url followed by a double quote; single-quoted src values
					// are not changed.
					htmlContent = htmlContent.replace(mHeaderImageUrl + "\"", mHeaderImageUrl + "\" style=\"display:none;\"");
					GBLog.d(TAG, "src found = " + matchSrc.group(1));
					pattern = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
					Matcher matchId = pattern.matcher(htmlContent);
					if (matchId.find()) {
						mHeaderImageId = matchId.group(1);
						GBLog.d(TAG, "id found = " + matchId.group(1));
					} else {
						mHeaderImageId = "gbbanner";						
					}
				}
			}
		}
		return htmlContent;
	}

	/**
	 * Removes every img tag whose id attribute equals id in double quotes. The id text is inserted
	 * into the pattern as is, and each matched tag is replaced wherever it occurs.
	 */
	private String removeImageInHTMLWithID(String htmlContent, String id) {
		Pattern pattern = Pattern.compile("<img[^>]*id=\"" + id + "\"[^>]*>");
		Matcher matchId = pattern.matcher(htmlContent);
		while (matchId.find()) {
			htmlContent = htmlContent.replace(matchId.group(), "");
			GBLog.d(TAG, "id found = " + id);
		}
		return htmlContent;
	}
	
	@Override
	public void imageRetrieved(String photoId, String photoUrl) {
		GBLog.i(TAG, "Image retrieved " + photoUrl);
		
		if (mWebView != null) {
			// Set url img
			String newImageSrc = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", 
					photoId, "file://" + photoUrl, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + newImageSrc);
			mWebView.loadUrl(newImageSrc);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
	}
	
	/**
	 * An empty video id returns at once. The full url is saved in the field and the arguments
	 * before the launch, so onActivityResult can open it if the player fails. When no activity
	 * resolves the intent, the service-missing dialog is shown instead.
	 */
	private void startYoutubeStandAlonePlayer(String urlYoutube, String fullUrlYoutube) {
		if (urlYoutube == null || urlYoutube.length() == 0) {
			return;
		}
		Intent intentYoutube = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), urlYoutube);
		if (intentYoutube != null) {
			urlYoutubeVideoToRecover = fullUrlYoutube;
			getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
			if (canResolveIntent(intentYoutube)) {
				Utils.stopMusicService();
				getActivity().startActivityForResult(intentYoutube, 101);
			} else {
				// Could not resolve the intent - must need to install or update the YouTube API.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();	  
			}
		}
	}
	  
	/**
	 * The map is hosted as a child fragment inside the given frame; the tag includes this
	 * fragment's hash code.
	 */
	private void addMap(RelativeLayout frame) {
		EventDetailMapFragment eventDetailMapFragment = EventDetailMapFragment.newInstance(mEvent);
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(frame.getId(), eventDetailMapFragment, "map" + this.hashCode());
		ft.commit();
	}
	
	/**
	 * Two buttons with weight 1 each share a row equally under the weight sum of 2. Rows are
	 * spaced by a 7dp top margin.
	 */
	private LinearLayout createButtonLineContainer() {
		LinearLayout result = new LinearLayout(getActivity());
		result.setWeightSum(2);
		result.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int topMargin = UiUtils.convertDpToPixel(7f, getActivity());
		params.topMargin = topMargin;
		result.setLayoutParams(params);
		return result;
	}
	
	/**
	 * A row with two or more buttons is attached and a fresh empty row is returned; a row with
	 * zero or one button is handed back to be filled further.
	 */
	private LinearLayout checkAndManageFullLine(LinearLayout buttonContainerView, LinearLayout newLine) {
		LinearLayout result;
		
		if (newLine.getChildCount() > 1) {
			buttonContainerView.addView(newLine);
			result = createButtonLineContainer();
		} else {
			result = newLine;
		}
		
		return result;
	}
	
	/**
	 * Wraps the button in a FrameLayout with width 0 and weight 1, so each button takes half a
	 * row. The switch has no TICKET case because addButtons sends TICKET only to addCoverButton.
	 */
	private View createButton(ButtonType buttonType) {
		FrameLayout frame = new FrameLayout(getContext());
		Resources resources = getResources();
		GBButtonIcon button = new GBButtonIcon(getActivity());
		// Long labels such as phone numbers stay on one line and end with an ellipsis.
		button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
		GBSettingsButton settingsButton = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
		resizeButton(button);

		int iconSize = resources.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
		GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(button);
		View.OnClickListener listener = null;
		switch (buttonType) {
			case TEL: {
				helper.styleButtonWithLevelAndIcon(
						2,
						settingsButton,
						R.drawable.event_tel_icon,
						iconSize,
						true);
				button.setText(mEvent.getPhoneNumber());
				listener = telOnClickListener;
				break;
			}
			case MAIL: {
				helper.styleButtonWithLevelAndIcon(
						2,
						settingsButton,
						R.drawable.map_mailicon,
						iconSize,
						true);
				button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
				listener = mailOnClickListener;
				break;
			}
			case TRAVEL: {
				helper.styleButtonWithLevelAndIcon(
						2,
						settingsButton,
						R.drawable.event_trip_icon,
						iconSize,
						true);
				button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
				listener = travelOnClickListener;
				break;
			}
			case WEBSITE: {
				helper.styleButtonWithLevelAndIcon(
						2,
						settingsButton,
						R.drawable.ic_website,
						iconSize,
						true);
				button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
				listener = websiteOnClickListener;
				break;
			}
		}
		frame.addView(button);
		frame.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		button.setOnClickListener(listener);

		return frame;
	}
	
    /**
     * Gives the button common padding as margins on all four sides and the map detail button
     * height as its minimum height.
     */
    private void resizeButton(GBButtonIcon eventDetailButton){
    	Resources resources = GBApplication.getAppResources();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int padding = resources.getDimensionPixelOffset(R.dimen.common_padding);
		params.setMargins(padding, padding, padding, padding);
		eventDetailButton.setLayoutParams(params);
		eventDetailButton.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }
	
	/**
	 * The single cover button goes to the first present action in the order ticket, phone, travel,
	 * email; the website and every later action go into two-column rows. For example, with a shop
	 * url, a website and a phone number, ticket goes on the cover, website and phone fill one row,
	 * and that row is attached at the second check.
	 */
	private void addButtons(LinearLayout buttonContainerView) {
		LinearLayout newLine = createButtonLineContainer();
		String latitudeString = mEvent.getLatitude();
		String longitudeString = mEvent.getLongitude();
		int nbBuyButtons = 0;
		
		if (isStringValid(mEvent.getShopUrl())) {
			addCoverButton(ButtonType.TICKET);
			nbBuyButtons++;
		} 

		if (isStringValid(mEvent.getEventUrl())) {
			View websiteButton = createButton(ButtonType.WEBSITE);
			newLine.addView(websiteButton);
		}
		
		newLine = checkAndManageFullLine(buttonContainerView, newLine);
		
		if (isStringValid(mEvent.getPhoneNumber())) {
			if (nbBuyButtons == 0) {
				addCoverButton(ButtonType.TEL);
				nbBuyButtons++;
			} else {
				View telButton = createButton(ButtonType.TEL);
				newLine.addView(telButton);
			}
		}

		newLine = checkAndManageFullLine(buttonContainerView, newLine);
		
		if (latitudeString != null && longitudeString != null && latitudeString.length() > 0 && longitudeString.length() > 0  &&
				!latitudeString.equals("0") && !longitudeString.equals("0")) {
			if (nbBuyButtons == 0) {
				addCoverButton(ButtonType.TRAVEL);
				nbBuyButtons++;
			} else {
            	View travelButton = createButton(ButtonType.TRAVEL);
            	newLine.addView(travelButton);
            }
		} 
		
		newLine = checkAndManageFullLine(buttonContainerView, newLine);
		
		if (isStringValid(mEvent.getEmail())){
			View emailButton = createButton(ButtonType.MAIL);
			if (nbBuyButtons == 0) {
            	addCoverButton(ButtonType.MAIL);
            } else {
            	newLine.addView(emailButton);
            }	
		}
		
		// Attaches the last row if it holds any button, so a lone leftover button takes half a
		// row.
		if (newLine.getChildCount() > 0) {
			buttonContainerView.addView(newLine);
		}
	}

	/**
	 * Styles the cover button chosen in onCreateView. TICKET uses level 1 and the buy button
	 * settings, while the others use level 2 and the action button settings. addButtons calls this
	 * at most once, because nbBuyButtons is non-zero after the first call and email is the last
	 * action checked.
	 */
	private void addCoverButton(ButtonType coverButtonType) {
		int iconSize = getResources().getDimensionPixelSize(R.dimen.event_detail_button_icon_h);

		GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(coverButton);
		switch (coverButtonType) {
			case TEL: {
				helper.styleButtonWithLevelAndIcon(
						2,
						Settings.getGbsettingsSectionDetailActionbutton(mSectionId),
						R.drawable.event_tel_icon,
						iconSize,
						true);
				coverButton.setText(mEvent.getPhoneNumber());
				coverButton.setOnClickListener(telOnClickListener);
				break;
			}
			case TRAVEL: {
	        	helper.styleButtonWithLevelAndIcon(
	        			2,
	        			Settings.getGbsettingsSectionDetailActionbutton(mSectionId),
	        			R.drawable.event_trip_icon,
	        			iconSize,
	        			true);
				coverButton.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
				coverButton.setOnClickListener(travelOnClickListener);
				break;
			}
			case MAIL: {
	        	helper.styleButtonWithLevelAndIcon(
	        			2,
	        			Settings.getGbsettingsSectionDetailActionbutton(mSectionId),
	        			R.drawable.map_mailicon,
	        			iconSize,
	        			true);
				coverButton.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
				coverButton.setOnClickListener(mailOnClickListener);
				break;
			}
			case TICKET: {
	        	helper.styleButtonWithLevelAndIcon(
	        			1,
	        			Settings.getGbsettingsSectionDetaiBuybutton(mSectionId),
	        			R.drawable.buy_ticket,
	        			iconSize,
	        			true);
				coverButton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
				coverButton.setOnClickListener(ticketOnClickListener);
				break;
			}
		}
	}
	
	/**
	 * True when at least one activity can handle the intent, which decides between launching the
	 * player and showing the service dialog.
	 */
	private boolean canResolveIntent(Intent intent) {
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}
	
	/**
	 * Returns the value of the marker parameter in the pattern, up to the next ? or &. For
	 * example, a url whose marker reads =abc123&x=1 gives abc123; without the marker, the result
	 * is null.
	 */
	private String getYoutubeUrl(String url) {
		String pattern = "goodbarberyoutube=([^?&]+)";
		Pattern p = Pattern.compile(pattern);
		Matcher matcher = p.matcher(url);
		if (matcher.find()) {
			String urlYoutube = matcher.group(1);
			return urlYoutube;
		}
		return null;
	}
	
	// onclicklisteners
	private View.OnClickListener telOnClickListener = new View.OnClickListener() {
		// ACTION_DIAL opens the dialer with the number filled in, using the event's phone number
		// url.
		@Override
		public void onClick(View v) {
			Intent telIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse(mEvent.getPhoneNumberUrl()));
			startActivity(telIntent);
		}
	};
	
	/**
	 * Opens a mail composer addressed to the event email, with empty subject and body.
	 */
	private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
		}
	};

	/**
	 * Hands the shop url to the links manager, which opens it in the custom or external web view
	 * for this section.
	 */
	private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(),
					mEvent.getShopUrl(), 
					mSectionId);
		}
	};

	/**
	 * Builds a maps directions link with the event coordinates as the destination, for example
	 * daddr=48.85,2.35.
	 */
	private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String uriMap = "http://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriMap));
			startActivity(intent);
		}
	};
	
	/**
	 * Re-checks the event url before building the view intent.
	 */
	private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.isStringValid(mEvent.getEventUrl())) {
				Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
				startActivity(websiteIntent);
			}
		}
	};

	/**
	 * Handles only request code 101, the code used to launch the player. On any result other than
	 * RESULT_OK, it shows a dialog for recoverable errors or logs the others, then opens the saved
	 * full url as a fallback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101) {
			if (resultCode != Activity.RESULT_OK) {
				YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
				if (errorReason.isUserRecoverableError()) {
					errorReason.getErrorDialog(this.getActivity(), 0).show();
				} else {
					String errorMessage = String.format(
							"Error initializing the YouTubePlayer (%1$s)",
							errorReason.toString());
					GBLog.w(TAG, errorMessage);
				}
				if (urlYoutubeVideoToRecover != null) {
					IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With a cover, y is shifted by (navbar height − header height): header 600, navbar 150 and y
	 * 500 give newY 50, which is forwarded; y 400 gives −50, so the activity receives (0, 0). x is
	 * shifted the same way. While y is below the header height, the header shrinks to header − y
	 * (100 at y 500); beyond that it turns invisible.
	 */
	@Override
	public void onScroll(int x, int y) {
		// The activity is gone once detached, and nothing below can run without it.
		if (getActivity() == null) {
			return;
		}
		int newY = y;
		if (!noCover) {
			newY = (int) (y - imageContainerInitialHeight + navbarHeight);
		}
		if (!noCover) {
			x = (int) (x - imageContainerInitialHeight + navbarHeight);
		}
		if (getActivity() instanceof EventDetailActivity) {
			if (newY > 0) {
				((EventDetailActivity) getActivity()).onScroll(x, newY);
			} else {
				((EventDetailActivity) getActivity()).onScroll(0f, 0f);
			}
		} else {
			if (getActivity() instanceof BookmarkDetailActivity) {
				if (newY > 0) {
					((BookmarkDetailActivity) getActivity()).onScroll(x, newY);
				} else {
					((BookmarkDetailActivity) getActivity()).onScroll(0f, 0f);
				}
			}
		}

		if (!noCover) {
			if (y >= imageContainerInitialHeight) {
				mImageHeaderContainer.setVisibility(View.INVISIBLE);
			} else {
				mImageHeaderContainer.setVisibility(View.VISIBLE);						
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
				layoutParams.height = (int) (imageContainerInitialHeight - y);
				mImageHeaderContainer.setLayoutParams(layoutParams);
			}
		}
	}
	
	public String getSectionId() {
		return mSectionId;
	}
	
	// EventDetail SubFragment Interface
	// Getter
	public int getWebViewTop() {
		// Sums the WebView's top, its LinearLayout parent's top and the scroll view's top; the
		// scroll offset is not subtracted, as getScrollViewScrollY gives it. Requires onCreateView
		// to have run with an event.
		return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop() + scrollView.getTop();
	}
	
	public int getScrollViewScrollY() {
		return scrollView.getScrollY();
	}
	
	/**
	 * Reads the left margin from the WebView's LinearLayout params, not its padding.
	 */
	public int getPaddingLeftOfWebView() {
		return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).leftMargin;
	}
	
	public int getPaddingRightOfWebView() {
		return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).rightMargin;
	}
}
