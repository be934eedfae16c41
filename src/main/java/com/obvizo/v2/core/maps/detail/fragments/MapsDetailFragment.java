/*
 * Shows the detail screen for one map point: title, address, distance, an optional header photo,
 * website, phone and mail buttons, a route button, an embedded Google map with a marker, and HTML
 * content in a WebView. onCreate reads the arguments and builds the page once with formatHtml,
 * which also chooses the header photo; onCreateView depends on that choice. onStart sets up the
 * WebView and loads the page. When the page finishes loading, item photos are requested, and each
 * one that arrives is pushed into the page through a JavaScript fadeIn call. onResume places the
 * marker on the map, and scrolling shrinks the header photo.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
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
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives downloaded item photos through imageRetrieved and scroll offsets through onScroll; both
 * callbacks update views this fragment created.
 */
public class MapsDetailFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {


	/**
	 * Log util
	 */
	static final String TAG = MapsDetailFragment.class.getSimpleName();

	/**
	 * Display density that createScaledPin uses to size marker icons; onCreate raises it to 1 when
	 * its integer part is 0.
	 */
	private float screenDensity;
	/**
	 * The point being shown, read from the arguments; most methods dereference it without a null
	 * check, so it must be present.
	 */
	private GBMaps mMapPoint;
	private RelativeLayout mImageContainer;
	private WebView mWebView;
	/**
	 * Last position reported by the map's location listener in onResume.
	 */
	protected Location userLocation;
	private MapView mMapView;
	/** Layout direction and padding of the WebView */
	private boolean mIsRtl = false;
	/**
	 * Horizontal padding in pixels, written into the page's PADDINGLEFT placeholder; the next
	 * field fills PADDINGRIGHT.
	 */
	private int mPaddingLeft = 8;
	private int mPaddingRight = 8;
	/**
	 * Fills the PADDINGBOTTOM placeholder in the page template.
	 */
	private int mPaddingBottom = 0;
	/**
	 * Marker added in onMapReady; the icon setters change it after the fact, so it must be set
	 * before they run.
	 */
	private Marker mMarker;
	private GBButtonIcon mTravelButton;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Width in pixels substituted for the BORDER_WIDTH placeholder in the page CSS.
	 */
	private static int BORDER_WIDTH = 1;
	/**
	 * Full header height in pixels, read from a dimension in onCreate; onScroll treats it as the
	 * offset where the header disappears.
	 */
	private float imageHeight = 1;
	/**
	 * Top padding given to the root when there is no header photo, so the content starts below the
	 * collapsed navbar.
	 */
	private int mNavbarHeight;
	private ObservableScrollView scrollView;
	private ImageView imageHeader;
	/**
	 * Third argument of the page's fadeIn call in imageRetrieved.
	 */
	private static int FADE_IN_TIME = 100;
	/**
	 * Set by formatHtml from the first item photo when that photo has a valid URL; stays null
	 * otherwise.
	 */
	private String mHeaderImageUrl = null;
	/**
	 * Key of the header photo in the gallery map; onCreateView changes it to "header" when the
	 * photo's own id is missing from that map.
	 */
	private String mHeaderImageId = null;
	/**
	 * Starts true and is cleared by formatHtml or onCreateView when no usable header URL exists;
	 * it controls the header layout and how scrolling behaves.
	 */
	private boolean hasHeaderImage = true;
	private String mSectionId;
	/**
	 * Original link of the last YouTube video launched; it is also copied into the arguments under
	 * "youtubeUrlRecover".
	 */
	private String urlYoutubeVideoToRecover;
	/**
	 * Posts the delayed iframe pass that imageRetrieved schedules.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Full page built by formatHtml; onPageFinished strips photo URLs from it, and each loadWV
	 * call loads whatever it holds at that moment.
	 */
	private String mHtmlContent;
	
	/**
	 * Loading
	 */
    private boolean imagesRequested;
   
	
	/**
	 * builds the data of the detail
	 * @param index
	 * @param map
	 * @param hasAdView
	 * @return
	 */
	public static MapsDetailFragment newInstance(String index, GBMaps map, boolean hasAdView) {

		// The argument keys used here must match the ones recoverBundle reads.
		final MapsDetailFragment f = new MapsDetailFragment();
		final Bundle args = new Bundle();
		
		args.putBoolean("hasAdView", hasAdView);
		args.putString("section_index", index);
		args.putParcelable("map", map);
		f.setArguments(args);

		return f;

	}

	/**
	 * Retrieves all relevant params of the bundle (intent)
	 * @param args
	 */
	protected void recoverBundle(Bundle args)
	{
		if (args != null) {
			args.getBoolean("hasAdView", false);
			// Section id that every Settings lookup in this fragment is keyed by.
			mSectionId = args.getString("section_index");
			mMapPoint = args.getParcelable("map");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recoverBundle(getArguments());

		// Read before formatHtml runs, because the HTML alignment, blockquote style and dir
		// attribute depend on it.
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		final Resources res = getResources();

		mNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

		res.getDimensionPixelSize(R.dimen.ad_view_height);

		screenDensity = getResources().getDisplayMetrics().density;

		// Example: a density of 0.75 truncates to 0, so 1 is used; 2.0 or 3.0 are kept as they
		// are.
		screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
				
		imageHeight = getResources().getDimension(R.dimen.maps_detail_picture_height);

		// Must run before onCreateView, because it sets mHeaderImageUrl, mHeaderImageId and
		// possibly hasHeaderImage, which the view setup reads.
		mHtmlContent = formatHtml();
		GBLog.bigString(TAG,new StringBuilder(mHtmlContent));
		String imageId;
		// Maps photo id to URL in list order, and is handed to the JavaScript gallery bridge; null
		// entries are skipped, and a repeated id keeps its first position but takes the later URL.
		LinkedHashMap<String, String> mapList = new LinkedHashMap<String, String>();

		if (mMapPoint != null && mMapPoint.getImages() != null && mMapPoint.getImages().size() != 0) {
			final int size = mMapPoint.getImages().size();
			for (int i = 0; i < size; i++) {
				if (mMapPoint.getImages().get(i) != null) {
					imageId = mMapPoint.getImages().get(i).getId();
					mapList.put(imageId, mMapPoint.getImages().get(i).getUrl());
				}
			}
		}

		// Create JavascriptInterface to open PictureGallery from the webView
		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(),mapList,this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.maps_detail_fragment, container, false);
		
		scrollView = (ObservableScrollView) view.findViewById(R.id.map_scrollview);
		LinearLayout root = (LinearLayout) view.findViewById(R.id.maps_detail_root);
		mImageContainer = (RelativeLayout) view.findViewById(R.id.map_picture_container);

		int bgColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
		float bgOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
		// Applies the section's background colour with the configured opacity to the whole detail
		// root.
		root.setBackgroundColor(UiUtils.addOpacity(bgColor, bgOpacity));

		// Routes scroll offsets into onScroll, which drives the header collapse.
		scrollView.addOnScrollChangedCallback(this);

		//Layout
		Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		//Title
		TextView tv = (TextView) view.findViewById(R.id.map_title);
		tv.setText(mMapPoint.getTitle());
		tv.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));

		float fontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
		tv.setTextSize(fontSize);
		Typeface font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));
		tv.setTypeface(font);
		
		//Subtitle
		float subfontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		int subcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		Typeface subfont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
		tv = (TextView) view.findViewById(R.id.map_adress);
		tv.setText(mMapPoint.getAddress());

		tv.setTextColor(subcolor);
		tv.setTextSize(subfontSize);
		tv.setTypeface(subfont);

		//webview
		mWebView = (WebView) view.findViewById(R.id.map_content);
		// Consuming every long click keeps the WebView from starting text selection or showing a
		// context menu.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.setLongClickable(false);
		mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

		mTravelButton = (GBButtonIcon) view.findViewById(R.id.travel_button);

		// The route button shows only when both coordinate strings are non-empty and neither is
		// exactly "0".
		final String latitude = String.valueOf(mMapPoint.getLatitude());
		final String longitude = String.valueOf(mMapPoint.getLongitude());
		if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 
				&& !latitude.equals("0") && !longitude.equals("0"))
		{
			initSeeRouteButton(latitude, longitude);
			mTravelButton.setVisibility(View.VISIBLE);
		}

		imageHeader = (ImageView) view.findViewById(R.id.map_picture);
		imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Only true when formatHtml found a first photo with a valid URL.
		if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
			DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
			
			// Rebuilds the gallery map with the header URL under the key "header" first, followed
			// by the earlier entries, so a LinkedHashMap's insertion order puts the header at the
			// front of the gallery.
			if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId))
			{
				LinkedHashMap<String, String> newMapList = new LinkedHashMap<String, String>(mOpenPhotoJavascriptInterface.getmList());
				mOpenPhotoJavascriptInterface.getmList().clear();
				mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
				mOpenPhotoJavascriptInterface.getmList().putAll(newMapList);
				mHeaderImageId = "header";
			}

			imageHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the gallery at the header photo and passes the header's current
					// on-screen height.
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);				
				}
			});
		} else {
			hasHeaderImage = false;
		}

		// header image without image
		if (!hasHeaderImage) {
			// Without a header the image block is removed from the layout, and the root is pushed
			// below the navbar instead.
			mImageContainer.setVisibility(View.GONE);
			root.setPadding(0, mNavbarHeight, 0, 0);
		} else {
			boolean hidegradient = Settings.getGbsettingsSectionDetailHidegradient(mSectionId);

			if (hidegradient) {
				View gradient = view.findViewById(R.id.maps_gradient);
				gradient.setVisibility(View.INVISIBLE);
			}
		}

		//Location Buttons
		LinearLayout buttonsContainer = (LinearLayout) view.findViewById(R.id.maps_buttons_container);

		// Adds the website, phone and mail buttons below the title in rows of two.
		addLocationButtons(buttonsContainer);

		//google map view
		mMapView = (MapView) view.findViewById(R.id.mapview);
		// The MapView needs each lifecycle step forwarded by hand: create here, resume in
		// onResume, destroy and low-memory below.
		mMapView.onCreate(savedInstanceState);

		// distance string
		if (Utils.isStringValid(mMapPoint.getDistanceString()) && !Settings.getGbsettingsSectionDistancedisabled(mSectionId)) {
			// The distance appears in white over the header photo, or with the subtitle colour,
			// size and font in a separate row when there is no photo.
			if (hasHeaderImage) {
				tv = (TextView) view.findViewById(R.id.map_kilometer);
				tv.setTextColor(Color.WHITE);
				view.findViewById(R.id.map_kilometer_icon).setVisibility(View.VISIBLE);
			} else {
				ImageView iconNoIcon = (ImageView) view.findViewById(R.id.map_kilometer_icon_no_image);
				iconNoIcon.setColorFilter(subcolor);
				iconNoIcon.setVisibility(View.VISIBLE);

				tv = (TextView) view.findViewById(R.id.map_kilometer_no_image);
				tv.setTextColor(subcolor);
				tv.setTextSize(subfontSize);
				tv.setTypeface(subfont);
			}
			tv.setVisibility(View.VISIBLE);
			tv.setText(mMapPoint.getDistanceString());
		}

		// RTL sections right-align the root, the title and the address.
		if (mIsRtl) {
			root.setGravity(Gravity.RIGHT);
			((TextView)view.findViewById(R.id.map_title)).setGravity(Gravity.RIGHT);
			((TextView)view.findViewById(R.id.map_adress)).setGravity(Gravity.RIGHT);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	/**
	 * Kinds of contact button that createButton can build.
	 */
	private enum ButtonType {
		TEL,
		MAIL,
		WEBSITE
	}

	/**
	 * Fills rows of two buttons. With website, phone and mail all valid, the rows are [website,
	 * phone] then [mail, filler]. With only website and mail, checkAndManageFullLine keeps the
	 * one-button row, so the result is [website, mail]. With none, no row is added.
	 */
	private void addLocationButtons(LinearLayout container) {
		LinearLayout line = createButtonLineContainer();
		if (Utils.isStringValid(mMapPoint.getWebsite()))
			line.addView(createButton(ButtonType.WEBSITE));
		if (Utils.isStringValid(mMapPoint.getPhoneNumber()))
			line.addView(createButton(ButtonType.TEL));
		line = checkAndManageFullLine(container, line);
		if (Utils.isStringValid(mMapPoint.getEmail()))
			line.addView(createButton(ButtonType.MAIL));
		// Add a blank filler if the last line holds only one button
		if (line.getChildCount() == 1) {
			// The filler has zero width and weight 1, with the same side margins as a button, so a
			// lone button still takes half the row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1.f);
			params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			line.addView(new View(line.getContext()),params);
		}
		if (line.getChildCount() > 0)
			container.addView(line);
	}

	/**
	 * A weight sum of 2 with every child at weight 1 gives each of the two slots half the width;
	 * rows are spaced by a 7dp top margin.
	 */
	private LinearLayout createButtonLineContainer() {
		LinearLayout container = new LinearLayout(getActivity());
		container.setWeightSum(2.f);
		container.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
		container.setLayoutParams(params);
		return container;
	}

	/**
	 * Once a row holds two children it is attached to the parent and a fresh empty row is
	 * returned; otherwise the same row is returned for reuse.
	 */
	private LinearLayout checkAndManageFullLine(LinearLayout parent, LinearLayout line) {
		if (line.getChildCount() > 1) {
			parent.addView(line);
			line = createButtonLineContainer();
		}
		return line;
	}

	/**
	 * Builds one level-2 styled button with a single-line, end-ellipsized label and a click action
	 * for its type; the action button settings are shared by every type.
	 */
	private GBButtonIcon createButton(ButtonType type) {
		GBButtonIcon button = new GBButtonIcon(getActivity());

		resizeButton(button);

		GBSettingsButton eventSettingButton = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
		GBButtonGlobalStyleHelper styleButton = GBButtonGlobalStyleHelper.startHelperButton(button);

		int wIcons = getResources().getDimensionPixelSize(R.dimen.map_detail_icon_w);

		switch (type) {
		case TEL:
			styleButton.styleButtonWithLevelAndIcon(2,eventSettingButton, R.drawable.event_tel_icon, wIcons, true);
			button.getTextView().setMaxLines(1);
			button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
			// The phone label shows the number itself, while dialing uses the separate URL form.
			button.setText(mMapPoint.getPhoneNumber());

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.dialNumber(getActivity(), mMapPoint.getPhoneNumberUrl());
				}
			});
			break;
			case MAIL:
			styleButton.styleButtonWithLevelAndIcon(2,eventSettingButton, R.drawable.map_mailicon, wIcons, true);
			button.getTextView().setMaxLines(1);
			button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
			// The mail label comes from section settings, not from the address, which is used only
			// when the button is clicked.
			button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.sendMail(getActivity(), "", "", mMapPoint.getEmail());
				}
			});
			break;

			case WEBSITE:
			styleButton.styleButtonWithLevelAndIcon(2,eventSettingButton, R.drawable.ic_website, wIcons, true);
			button.getTextView().setMaxLines(1);
			button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
			button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The site is first offered to the in-app link handler, and opens in a custom
					// or external browser only when that handler declines it.
					boolean processInternalLink = GBLinksManager.instance().processInternalLink(
							mMapPoint.getWebsite(), 
							GBLinkContextBundle.createWebviewContext(getActivity(), mMapPoint.getWebsite(), mSectionId));
					if (!processInternalLink) {
						GBLinksManager.instance().goToCustomOrExternalWeb(
								getActivity(), 
								mMapPoint.getWebsite(), 
								mSectionId);
					}
				}
			});
			break;
			default:
				break;

		}
		return button;

	}
	
	/**
	 * Styles the route button at level 1 with the section's route-button settings and its
	 * info-strip label.
	 */
	private void initSeeRouteButton(final String latitude, final String longitude ) {
		GBSettingsButton seeRouteButtons=Settings.getGbsettingsSectionDetailSeeroutebutton(mSectionId);
		GBButtonGlobalStyleHelper styleButton = GBButtonGlobalStyleHelper.startHelperButton(mTravelButton);
		int wIcon = getResources().getDimensionPixelSize(R.dimen.map_detail_lv1button_icon_w);
		styleButton.styleButtonWithLevelAndIcon(1,seeRouteButtons, R.drawable.event_trip_icon, wIcon, true);
		mTravelButton.getTextView().setMaxLines(1);
		mTravelButton.getTextView().setEllipsize(TextUtils.TruncateAt.END);
		mTravelButton.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
		mTravelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String uri = "http://maps.google.com/maps?daddr=" + latitude + ","
						+ longitude;
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(browserIntent);

			}
		});
	}


	/**
	 * Zero width with weight 1 lets each button share the row's width equally, with the common
	 * padding on every side.
	 */
	private void resizeButton(GBButtonIcon button) {
		LinearLayout.LayoutParams paramsbutton = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.f);
		int margin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_padding);
		paramsbutton.leftMargin = margin;
		paramsbutton.topMargin = margin;
		paramsbutton.rightMargin = margin;
		paramsbutton.bottomMargin = margin;
		button.setLayoutParams(paramsbutton);
	}

	@Override
	public void onScroll(int l, int t) {
		if (getActivity() instanceof MapsDetailClassicActivity)
			((MapsDetailClassicActivity) getActivity()).onScroll(l, t);

		if (getActivity() instanceof BookmarkDetailActivity)
			((BookmarkDetailActivity) getActivity()).onScroll(l, t);

		// Example: with imageHeight 300 and t 120, the container becomes 180 tall with a 120 top
		// margin, so it moves down with the scroll and looks pinned while shrinking; from t 300 on
		// it is hidden.
		if (hasHeaderImage) {
            if (t >= imageHeight) 
                mImageContainer.setVisibility(View.INVISIBLE);
            else 
            {
                mImageContainer.setVisibility(View.VISIBLE);
                // The cast relies on the image container sitting in a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
                params.height = (int) (imageHeight - t);
                params.topMargin = t;
                mImageContainer.setLayoutParams(params);
            }
		}

	}

	@Override
	public void onResume() {
		// The map is requested again on every resume, and the marker is built inside the callback.
		mMapView.onResume();
		mMapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				final GoogleMap map;

				if (googleMap != null) {
					map = googleMap;
				} else {
					GBLog.w(TAG, "Map is null");
					return;
				}

				// The marker and camera setup only run when the geolocation module is active and
				// location permission has been granted.
				if (GBGeolocModuleManager.getInstance().isModuleActivated() && GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {

					map.setMyLocationEnabled(false);
					map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
						@Override
						public void onMyLocationChange(Location location) {
							userLocation = location;
						}
					});

					float longitude = Float.valueOf(mMapPoint.getLongitude());
					float latitude = Float.valueOf(mMapPoint.getLatitude());
					String titleMarker = mMapPoint.getTitle();
					// Null title or address text becomes an empty string for the marker's info
					// window.
					if (titleMarker == null)
						titleMarker = "";
					String textMarker = mMapPoint.getAddress();
					if (textMarker == null)
						textMarker = "";

					LatLng latlong = new LatLng(latitude, longitude);

					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(latlong);
					markerOptions.title(titleMarker);
					markerOptions.snippet(textMarker);
					// Kept in mMarker so the icon can be replaced once an asynchronous pin
					// download finishes.
					Marker maker = map.addMarker(markerOptions);
					mMarker = maker;
					setIconToMarker();
					maker.showInfoWindow();

					try {
						// Centres the map on the point at zoom 14; any exception from the camera
						// move is swallowed.
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 14));
					} catch (Exception ex) {
							// Do Nothing
					}
				}
			}
		});

		super.onResume();
	}

	/**
	 * Uses the point's own pin URL when valid, loading it asynchronously. Otherwise it uses the
	 * section's default pin bitmap, tinted with the default colour, synchronously. When neither
	 * exists, the marker keeps the map's standard pin.
	 */
	private void setIconToMarker()
	{
		String pinIconUrl =  mMapPoint.getPinIconUrl();
		if (Utils.isStringValid(pinIconUrl))
		{
			DataManager.instance().loadItemImageBitmap(pinIconUrl, new DataManager.OnLoadItemImageBitmapListener() {

				@Override
				public void onImageLoaded(final String imageUrl, final Bitmap bitmap) {
					
					// A load delivered off the main thread is posted to the UI thread, and is
					// dropped if the fragment has no activity any more.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						updateMarkerIcon(bitmap);
					} else {
						if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								updateMarkerIcon(bitmap);
							}
						});
					}
				}

				@Override
				public void onImageLoadFailed(String imageUrl) {

				}
			});
		}
		else
		{
			Bitmap pinIcon = null;
			
			String defaultUrl = Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId);
			
			if (Utils.isStringValid(defaultUrl))
			{
				pinIcon = DataManager.instance().getSettingsBitmap(defaultUrl);
			}
			
			
			if (pinIcon != null)
			{
				int defaultColor = Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId);
				Bitmap colored = UiUtils.createColoredBitmap(createScaledPin(pinIcon), defaultColor);
				BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(colored);
				// Anchoring at 0.5, 0.5 centres the icon on the coordinate instead of standing it
				// on its bottom edge.
				mMarker.setIcon(icon);
				mMarker.setAnchor(0.5f,0.5f);
			}
		}
	}
	
	/**
	 * Scales and tints the downloaded pin with the point's own pin colour; a missing marker or
	 * bitmap is ignored, and failures are logged.
	 */
	private void updateMarkerIcon(Bitmap bitmap) {
		if (mMarker != null && bitmap != null) {
			try
			{
				Bitmap colored = UiUtils.createColoredBitmap(createScaledPin(bitmap),mMapPoint.getPinIconColor());
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(colored);
				mMarker.setIcon(bitmapDescriptor);
				mMarker.setAnchor(0.5f,0.5f);
			}
			catch(Exception e)
			{
				GBLog.e(TAG, e.getMessage(),e);
			}
		}

	}

	private void loadWV() {
		// The app base URL lets relative links and resources in the generated page resolve.
		mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html", "UTF-8", null);
	}

	@Override
	public void onStart() {
		// Cleared on every start, so the next finished page load requests the item photos again.
		imagesRequested = false;
		// The screen width, metrics.x, is passed as the target width for each photo download.
		final Point metrics = UiUtils.getScreenDimensions(GBApplication.getAppContext());

		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {

			@Override
			public void onPageFinished(WebView webView, String url) {
                List<GBItemPhoto> images = mMapPoint.getImages();

                // Iframe handling runs on every page load, before the one-time photo requests.
                Utils.handleDetailIframes(mWebView, mSectionId);

				// For each photo with a valid URL, the URL is removed from mHtmlContent and a
				// download is started with this fragment as the listener; results arrive in
				// imageRetrieved.
				if (images != null && !imagesRequested) {
					for (GBItemPhoto image : images) {
						if (image != null && Utils.isStringValid(image.getUrl())) {
                            mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
							DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), MapsDetailFragment.this, metrics.x, 10);
                        }
					}
					imagesRequested = true;
				}
				super.onPageFinished(webView, url);
			}

			@Override
			public void onLoadResource(WebView webView, String url) {
				super.onLoadResource(webView, url);
				GBLog.d(TAG, " loading resource : " + url);
			}

			// Always returns true, so the WebView never navigates by itself. A link is tried as an
			// internal link first, then as a YouTube link, and otherwise opens in the internal
			// browser with the section's animation. Exceptions are only logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				if (url != null && url.length() > 0)
				{
					try
					{
						boolean urlProcessed = GBLinksManager.instance().processInternalLink(
								url, 
								GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));
						if (urlProcessed != true) {
							final String uri = getYoutubeUrl(url);
							if (uri != null) {
								startYoutubeStandAlonePlayer(uri, url);																
							} else {
								final NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(
										GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
								IntentUtils.startInternalBrowser(
										getActivity(), 
										url, 
										mSectionId,
										animationType);
							}
						}
					}
					catch(Exception ex)
					{
						GBLog.w(TAG, ex.getMessage());
					}
				}
				return true;
			}

			@Override
			protected String[] getJavascriptInterfaceNames() {
				// Must match the name the bridge is registered under below.
				return new String[] { "GalleryPicture" };
			}

		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Exposes the gallery bridge to page scripts as GalleryPicture, which needs the JavaScript
		// enabled above.
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Almost transparent white (alpha 1 out of 255), the same colour written into the page's
		// background CSS, so the root background shows through.
		mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));

		if (Utils.hasLollipop_API21())
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// The page is loaded after the clients are installed, so onPageFinished and link handling
		// go through the custom client.
		loadWV();
		super.onStart();
	}

	/**
	 * Format the html content by adding the style and checking rtl
	 * @return text/html
	 */
	private String formatHtml() {
		// Each name appears in the raw template wrapped in square brackets, for example
		// [TITLEFONT], and is replaced below.
		final String TITLE_FONT = "TITLEFONT";
        final String SUBTITLE_FONT = "SUBTITLEFONT";
		final String TEXT_FONT = "TEXTFONT";
		final String FONT_SIZE = "FONTSIZE";
		final String LINK_COLOR = "LINKCOLOR";
		final String BORDER_COLOR = "BORDERCOLOR";
		final String BACKGROUND_COLOR = "BACKGROUNDCOLOR";
		final String BORDERWIDTH = "BORDER_WIDTH";
		final String SEPARATOR_COLOR = "SEPARATORCOLOR";
		final String SEPARATOR_STYLE = "SEPARATORSTYLE";
		final String BLOCKQUOTE = "BLOCKQUOTE";
		final String CONTENT = "CONTENT";
		final String FONT_FACE = "FONT-FACE";
		final String MARGINLEFT = "MARGINLEFT";
		final String MARGINRIGHT = "MARGINRIGHT";
		final String MARGINTOP = "MARGINTOP";
		final String MARGINBOTTOM = "MARGINBOTTOM";
		final String PADDINGLEFT = "PADDINGLEFT";
		final String PADDINGRIGHT = "PADDINGRIGHT";
		final String PADDINGTOP = "PADDINGTOP";
		final String PADDINGBOTTOM = "PADDINGBOTTOM";

		// The same value is used for the initial, maximum and minimum scale, which fixes the page
		// at one zoom level.
		final int initialScale = 1;
		GBLog.i(TAG, "formatHtml ");
		String strStart = "<div class=\"content\">";
		String strEnd = "</div>";
		// Wraps the item's own HTML in a div with class content.
		String content = strStart + mMapPoint.getContent() + strEnd;
		String image;

		// to stretch images to width
		content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		// The alternation tries \r\n before \n, so a Windows line break gives one <br>, not two.
		content = content.replaceAll("(\r\n|\n)", "<br>");
		content = Utils.encapsulateIframes(content);
		// The first photo becomes the header only when it exists and has a valid URL. Its <img>
		// tag, found by id (for example id="42"), is removed from the content so the photo is not
		// shown twice; every identical copy of the matched tag is removed.
		if (mMapPoint.getImages() != null && mMapPoint.getImages().size() > 0 && mMapPoint.getImages().get(0) != null && Utils.isStringValid(mMapPoint.getImages().get(0).getUrl())) {
			mHeaderImageUrl = ((GBItemPhoto)mMapPoint.getImages().get(0)).getUrl();
			mHeaderImageId = ((GBItemPhoto)mMapPoint.getImages().get(0)).getId();
			
			//remove image in content
			Pattern pattern = Pattern.compile("<img[^>]*id=\"" + mMapPoint.getImages().get(0).getId() 
					+ "\"[^>]*>");
				Matcher matcher = pattern.matcher(content);
				//if there is an occurrence, returns the group
				if (matcher.find()) {
					image = matcher.group(0);
					//the occurrence found is replaced by a blank string
					content = content.replace(image, "");
					GBLog.d(TAG, "id found = " + mMapPoint.getImages().get(0).getId());
				} else {
					GBLog.d(TAG, "src not found");
				}

		} else {
			// With no usable first photo there is no header, and onCreateView hides the image
			// block.
			hasHeaderImage = false;
		}
		
		// HTML template holding the bracketed placeholders filled in below.
		String html = DataManager.instance().getStringFromResources(R.raw.map_html);

		// Customcss
		String cutomCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		// After every </style> in the template, a new style block with the custom CSS is opened
		// and closed.
		if (cutomCss != null) {
			String target = "</style>";
			StringBuilder source = new StringBuilder();
			source.append("</style>");
			source.append("<style type=\"text/css\">");
			source.append(cutomCss);
			source.append("</style>");
			html = html.replace(target, source.toString());
		}

		// Produces "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1,
		// minimum-scale=1".
		html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=" + initialScale + ", maximum-scale=" + initialScale + ", minimum-scale=" + initialScale + "", "device-width"));

		// Margins & Padding
		html = html.replaceAll(Pattern.quote("[" + MARGINLEFT + "]"), "0px");
		// Margins are always zero; only the paddings come from fields.
		html = html.replaceAll(Pattern.quote("[" + MARGINRIGHT + "]"), "0px");
		html = html.replaceAll(Pattern.quote("[" + MARGINTOP + "]"), 0 + "px");
		html = html.replaceAll(Pattern.quote("[" + MARGINBOTTOM + "]"), "0px");
		html = html.replaceAll(Pattern.quote("[" + PADDINGLEFT + "]"), mPaddingLeft + "px");
		html = html.replaceAll(Pattern.quote("[" + PADDINGRIGHT + "]"), mPaddingRight + "px");
		// Concatenating 0f gives "0.0px".
		html = html.replaceAll(Pattern.quote("[" + PADDINGTOP + "]"), 0f + "px");
		html = html.replaceAll(Pattern.quote("[" + PADDINGBOTTOM + "]"), mPaddingBottom + "px");

		//styles for fonts
		//title
        final String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
		final int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);		
		final int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
		// Title, subtitle and text CSS align right for RTL sections and left otherwise.
		final String titleFont = Utils.fontCss(titleFontType, titleFontSize, titleFontColor, (mIsRtl ? "right" : "left"));
        final String titleFontFile = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));
		final String titleFontFaceStyle = Utils.fontFaceCss(titleFontType, titleFontFile);
        //subtitle
        final String subtitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        final int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        final int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        final String subtitleFont = Utils.fontCss(subtitleFontType, subtitleFontSize, subtitleFontColor, (mIsRtl ? "right" : "left"));
        final String subtitleFontFile = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        final String subtitleFontFaceStyle = Utils.fontFaceCss(subtitleFontType, subtitleFontFile);
        //content
		final String textFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		final int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		final int textFontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
		final String textFont = Utils.fontCss(textFontType, textFontSize, textFontColor, (!mIsRtl ? "left" : "right"));
		final String textFontFile = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId));
		final String textFontFaceStyle = Utils.fontFaceCss(textFontType, textFontFile);
		//global font-face
		final String allFontStyles = String.format("%s\n%s\n%s\n",titleFontFaceStyle,subtitleFontFaceStyle,textFontFaceStyle);
		html = html.replace("[" + FONT_FACE + "]", allFontStyles);
		
		html = html.replaceAll(Pattern.quote("[" + TITLE_FONT + "]"), titleFont);
        html = html.replaceAll(Pattern.quote("[" + SUBTITLE_FONT + "]"), subtitleFont);
		html = html.replaceAll(Pattern.quote("[" + TEXT_FONT + "]"), textFont);
		html = html.replaceAll(Pattern.quote("[" + FONT_SIZE + "]"), textFontSize + "px");

		// Styles
		int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		// A link colour of 0 falls back to the subtitle colour.
		if (linkColor == 0) linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		html = html.replaceAll(Pattern.quote("[" + LINK_COLOR + "]"), UiUtils.colorForCss(linkColor));
		html = html.replaceAll(Pattern.quote("[" + BACKGROUND_COLOR + "]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
		// Colour 0 makes the border fully transparent.
		html = html.replaceAll(Pattern.quote("[" + BORDER_COLOR + "]"), UiUtils.colorForCss(0x0));
		html = html.replaceAll(Pattern.quote("[" + BORDERWIDTH + "]"), BORDER_WIDTH + "px");
		html = html.replaceAll(Pattern.quote("[" + SEPARATOR_COLOR + "]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
		html = html.replaceAll(Pattern.quote("[" + SEPARATOR_STYLE + "]"), UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));

		// BlockQuote
		html = html.replace("[" + BLOCKQUOTE + "]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		// Rtl
		if (mIsRtl) {
			// The dir attribute is only added when the template contains this exact text, newline
			// included.
			html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
		}

		// Content text
		html = html.replace("[" + CONTENT + "]", content);

		// Items images
        List<GBItemPhoto> itemImages = mMapPoint.getImages();
        // Every photo URL is removed from the whole page, so those images stay without a source
        // until imageRetrieved supplies the downloaded file through fadeIn.
        if (itemImages != null) {
            for (GBItemPhoto itemImage : itemImages) {
                if (itemImage != null && itemImage.getUrl() != null) {
                	html = html.replaceAll(Pattern.quote(itemImage.getUrl()), "");
                }
            }
        }
		return html;
	}

    /**
     * Called when a photo download finishes. It asks the page to show the photo and, one second
     * later, reruns the iframe handling.
     */
    @Override
	public void imageRetrieved(final String id, final String path) {
		GBLog.i(TAG, "Image retrieved " + path);
		if (mWebView != null) {
			final String callJSString = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://" + path, FADE_IN_TIME, -1);
			GBLog.d(TAG, "Load image in Webview : " + callJSString);
			mWebView.loadUrl(callJSString);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.handleDetailIframes(mWebView, mSectionId);
			}
		}, 1000);
	}
	
	/**
	 * Here uri carries the video id taken from getYoutubeUrl, and originalUrl is the full link,
	 * saved for later recovery.
	 */
	private void startYoutubeStandAlonePlayer(final String uri, final String originalUrl) {
				
				
		if (uri == null || uri.length() == 0) return;
				
		// The maps_api_key string resource is passed as the developer key.
		Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), uri);
		if (intent != null) {
				
			urlYoutubeVideoToRecover = originalUrl;
				
			getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
			if (canResolveIntent(intent)) {
				Utils.stopMusicService();

				// Started from the host activity, so request code 101 comes back to the activity's
				// onActivityResult.
				getActivity().startActivityForResult(intent, 101);
			} else {
				// Could not resolve the intent - must need to install or
				// update the YouTube API service.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
			}
		}
			
	}

	/** Returns true if the intent can be resolved. */
	private boolean canResolveIntent(Intent intent) {
		// Any matching activity means the standalone player can be launched.
		List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo != null && !resolveInfo.isEmpty();
	}
	
	/**
	 * Returns the value of the marker query parameter named in the pattern, up to the next ? or &,
	 * or null when it is absent. Example: "...?v=1&<param>=abc123&t=5" gives "abc123".
	 */
	private String getYoutubeUrl(final String url) {
		
		String youtubeUrl = null;
		// RegEx
		Pattern get_Youtube_ID = Pattern.compile("goodbarberyoutube=([^?&]+)"); // goodbarberyoutube=
																				// in
																				// order
																				// to
																				// match
																				// only
																				// obvizo
																				// urls
		Matcher youtube_Matcher = get_Youtube_ID.matcher(url);

		// If matched
		if (youtube_Matcher.find())
			youtubeUrl = youtube_Matcher.group(1);


		// Return Youtube Video id
		return youtubeUrl;
	}
	
	private Bitmap createScaledPin(Bitmap pin) {
		// Scales by density divided by 3, without filtering. Example: a 90-pixel-wide pin stays 90
		// at density 3 and becomes 60 at density 2.
		return Bitmap.createScaledBitmap(pin, (int)(pin.getWidth()*screenDensity/3), (int)(pin.getHeight()*screenDensity/3), false);
		
	}
	
	public String getSectionId(){
		return mSectionId;
	}
	
	public int getWebViewTop(){
		// Adds the tops of the WebView, its LinearLayout parent and the scroll view, giving the
		// WebView's unscrolled offset; the parent must be a LinearLayout.
		return mWebView.getTop()+((LinearLayout)mWebView.getParent()).getTop()+scrollView.getTop();
	}
	public int getScrollViewScrollY(){
		// Current vertical scroll of the detail scroll view, for callers pairing it with
		// getWebViewTop.
		return scrollView.getScrollY();
	}

}
