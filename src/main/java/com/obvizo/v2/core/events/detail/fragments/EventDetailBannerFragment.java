/*
 * Builds the detail screen for a single event and keeps a header image in sync with scrolling.
 * newInstance stores only ids and flags in the arguments. onCreate reads them back, looks the
 * event up in the DataManager cache and fills a raw HTML template with the section's style
 * settings and the event text. It also pulls one image out of that content to use as the header.
 * onCreateView must run after onCreate, since it relies on the header fields, the HTML and the
 * gallery interface prepared there. It fills the title, address, dates, WebView, action buttons
 * and map child fragment. The WebView's page-finished hook requests the event photos,
 * imageRetrieved fades them into the page through JavaScript, and onScroll passes shifted scroll
 * offsets to the host activity.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
 * Serves as the image callback for DataManager photo requests (imageRetrieved) and as the scroll
 * callback of its ObservableScrollView (onScroll).
 */
public class EventDetailBannerFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final String TAG = EventDetailBannerFragment.class.getSimpleName();

    private boolean mIsRtl = false;
    private String mSectionId;
    private String mEventId;
    private int navbarHeight;
    private boolean mHasAdView;
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;
    /**
     * Replaced in onCreate by the header height in pixels. onScroll uses it both as the point
     * where the header disappears and as the base for its offset arithmetic.
     */
    private float imageContainerInitialHeight = 1;
    /**
     * Stays true unless onCreateView finds no usable header URL. When false, onScroll passes raw
     * offsets through and leaves the header alone.
     */
    private boolean hasHeaderImage = true;
    private ImageView imageHeader;

    private Handler mHandler = new Handler();

    private WebView mWebView;
    private String mHtmlContent;

    private GBEvent mEvent;
    private ObservableScrollView scrollView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Holds the full link behind a video id, so onActivityResult can open it another way if the
     * player fails. It is also written to the arguments under "youtubeUrlRecover", where
     * recoverBundle reads it back.
     */
    private String urlYoutubeVideoToRecover;
    private float screenDensity;
    /**
     * Keeps onPageFinished from issuing photo requests more than once per start. onStop resets it,
     * so the next finished page load requests the photos again.
     */
    private boolean imagesRequested;

    /**
     * Selects the icon, label and click listener that createButton applies.
     */
    private enum ButtonType {TEL, MAIL, TRAVEL, TICKET, WEBSITE}
    /**
     * Passed as the third argument of the page's fadeIn JavaScript function in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    public EventDetailBannerFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Only the event id goes into the arguments, not the event itself. recoverBundle looks the
     * event up in the DataManager detail cache, so if the event is not cached, mEvent stays null
     * and onCreateView returns an empty layout.
     */
    public static EventDetailBannerFragment newInstance(String sectionId, GBEvent event, boolean hasAdView) {
        EventDetailBannerFragment fragment = new EventDetailBannerFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putString("event_id", event.getId());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The keys read here must match the ones written by newInstance and
     * startYoutubeStandAlonePlayer. A null bundle leaves every field unchanged.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        // Guards against a density whose integer part is zero. For example, 0.75 truncates to 0,
        // so the density becomes 1.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

        // This is in pixels, so it is directly comparable with the scroll offsets onScroll
        // receives.
        imageContainerInitialHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);

        // Content newlines become <br /> tags so line breaks survive in HTML. A missing event or
        // missing content gives an empty string.
        String content = mEvent != null && mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
        // formatHtml reads mIsRtl and mSectionId, so it has to come after both are set above.
        mHtmlContent = formatHtml().replace("[CONTENT]", content);

        // Besides rewriting the HTML, this call sets mHeaderImageUrl and mHeaderImageId. The URL
        // map below and onCreateView both depend on those fields.
        mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        // Maps image id to URL in insertion order for the photo gallery. Null photo entries are
        // skipped. If the event has no images, the map holds only the header image found in the
        // HTML, and only when both its id and URL are valid.
        LinkedHashMap<String, String> urls = new LinkedHashMap<String, String>();
        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {
            int len = mEvent.getImages().size();
            for (int i = 0; i < len; i++) {
                if (mEvent.getImages().get(i) != null) {
                    urls.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
                }
            }
        } else if(Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)) {
            urls.put(mHeaderImageId, mHeaderImageUrl);
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), urls, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the event could not be recovered, the layout is returned unfilled. Everything below
        // assumes mEvent is non-null.
        View rootView = inflater.inflate(R.layout.event_detail_banner_fragment, container, false);
        if (mEvent == null) {
            return rootView;
        }

        scrollView = (ObservableScrollView) rootView.findViewById(R.id.event_scrollview);
        LinearLayout rootContainer = (LinearLayout) rootView.findViewById(R.id.event_detail_root);
        rootContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        imageHeader = (ImageView) rootView.findViewById(R.id.event_detail_banner_image_header);
        scrollView.addOnScrollChangedCallback(this);

        Resources res = getResources();

        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);
        imageHeader.setPadding(0, 0, 0, 0);
        scrollView.setClipToPadding(false);
        // The top padding equals the header height, so the content starts below the header area.
        // With clipToPadding off, the content stays visible while it scrolls through that padded
        // region.
        rootContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.article_content_detail_banner_image_header_height), 0, 0);

        rootView.findViewById(R.id.event_rl_parent)
                .setPadding(0, 0, 0, 0);

        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
        }

        // Besides requiring a valid string, this rejects the literal text "null". A tap opens the
        // gallery at the header's id. With no usable header, the image is removed, onScroll stops
        // adjusting offsets, and the top padding shrinks to the collapsed navbar height.
        if(Utils.isStringValid(mHeaderImageUrl) && !mHeaderImageUrl.equals("null")) {
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId,
                            true,
                            0,
                            imageHeader.getHeight(), 0, 0);
                }
            });
        } else {
            imageHeader.setVisibility(View.GONE);
            hasHeaderImage = false;
            rootContainer.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, res.getDimensionPixelSize(R.dimen.event_detail_padding_bottom));
        }

        /* Title */

        TextView titre = (TextView) rootView.findViewById(R.id.event_title);
        titre.setText(mEvent.getTitle());
        titre.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        titre.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        titre.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(
                mSectionId)));

        int subtitlefontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subtitlefontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subTitlefontType = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        TextView address = (TextView) rootView.findViewById(R.id.event_address);
        ImageView addressIcon = (ImageView) rootView.findViewById(R.id.event_address_icon);
        // The container is made visible only when an address exists. Otherwise it keeps the
        // visibility the layout gives it. Dates below follow the same rule.
        if (Utils.isStringValid(mEvent.getAddress())) rootView.findViewById(R.id.event_detail_classic_fragment_address_container).setVisibility(View.VISIBLE);
        address.setText(mEvent.getAddress());
        address.setTextColor(subtitlefontColor);
        address.setTextSize(subtitlefontSize);
        address.setTypeface(subTitlefontType);
        // The vector icon is rasterised and tinted with the subtitle colour so it matches the
        // address text.
        addressIcon.setImageBitmap(UiUtils.createColoredBitmap(
                UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon)), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));
        /* Dates */
        TextView dates = (TextView) rootView.findViewById(R.id.event_subtitle);
        ImageView dateIcon = (ImageView) rootView.findViewById(R.id.event_subtitle_icon);
        if (Utils.isStringValid(mEvent.getDates())) rootView.findViewById(R.id.event_detail_classic_fragment_subtitle_container).setVisibility(View.VISIBLE);
        dates.setText(mEvent.getDates());
        dates.setTextColor(subtitlefontColor);
        dates.setTextSize(subtitlefontSize);
        dates.setTypeface(subTitlefontType);
        dateIcon.setImageBitmap(UiUtils.createColoredBitmap(
                UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.event_date)), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));
        /* Buy button */
        String infostickets = mEvent.getShopUrl();
        // The buy button is styled and wired only when the event has a shop URL. It uses style
        // level 1 with the buy-button settings, while the action buttons in createButton use level
        // 2.
        if (Utils.isStringValid(infostickets)) {
            GBButtonIcon billet = (GBButtonIcon) rootView.findViewById(R.id.event_buybutton);
            GBButtonGlobalStyleHelper.startHelperButton(billet).styleButtonWithLevelAndIcon(1,
                    Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), R.drawable.buy_ticket, res
                            .getDimensionPixelSize(R.dimen.event_detail_button_icon_h), true);
            billet.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
            billet.setOnClickListener(ticketOnClickListener);
        }

        /* Content */
        mWebView = (WebView) rootView.findViewById(R.id.event_description_text);
        // The WebView is configured and loaded only when the event has non-empty content.
        if (Utils.isStringValid(mEvent.getContent())) {
            mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

            final Point screenPoint = UiUtils.getScreenDimensions(GBApplication.getAppContext());

            if (Utils.hasLollipop_API21()) {
                mWebView.getSettings().setMixedContentMode(0);
            }

            // getJavascriptInterfaceNames lists both interface names registered on this WebView:
            // VideoHTML5 above and GalleryPicture after the load call.
            mWebView.setWebViewClient(new CustomWebViewClient() {
                @Override
                public void onPageFinished(final WebView view, String url) {
                    List<GBItemPhoto> photos = mEvent.getImages();

                    Utils.handleDetailIframes(mWebView, mSectionId);
                    // For each photo with a valid URL, the URL is removed from the stored
                    // mHtmlContent and the photo is requested at screen width. Results arrive in
                    // imageRetrieved. The flag keeps repeated page-finished events from issuing
                    // the requests again.
                    if (photos != null && !imagesRequested) {
                        for (GBItemPhoto photo : photos) {
                            if (Utils.isStringValid(photo.getUrl())) {
                                mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(photo.getUrl()),
                                        "");
                                DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(),
                                        EventDetailBannerFragment.this, screenPoint.x, 10);
                            }
                        }
                        imagesRequested = true;
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && url.length() > 0) {
                        GBLog.d(TAG, "override url: " + url);
                        try {
                            if (!GBLinksManager.instance().processInternalLink(
                                    url,
                                    GBLinkContextBundle.createWebviewContext(getActivity(), url,
                                            mSectionId))) {
                                // Despite the method name, this returns the video id taken from
                                // the query parameter, not a URL.
                                String idYoutube = getYoutubeUrl(url);
                                if (idYoutube != null) {
                                    startYoutubeStandAlonePlayer(idYoutube, url);
                                } else {
                                    IntentUtils.startInternalBrowser(getActivity(), url, mSectionId,
                                            NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                                }
                            }
                        } catch (Exception e) {
                            GBLog.w(TAG, e.getMessage());
                        }
                    }
                    return true;
                }

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    return new String[] { "GalleryPicture", "VideoHTML5" };
                }
            });

            // Relative references in the content resolve against the app base URL rather than a
            // blank origin.
            mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html",
                    "utf-8", null);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        }

        /* Buttons */
        LinearLayout buttonsLine = (LinearLayout) rootView.findViewById(R.id.maps_buttons_container);
        addButtons(buttonsLine);

        /* Map */
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();
        // The map is shown only when both coordinates are non-empty and neither is exactly the
        // string "0". addButtons applies the same test to the travel button.
        if (latitude != null
                && longitude != null
                && latitude.length() > 0
                && longitude.length() > 0
                && !latitude.equals("0")
                && !longitude.equals("0")){
            RelativeLayout mapContainer = (RelativeLayout) rootView.findViewById(R.id.map_container);
            mapContainer.setVisibility(View.VISIBLE);
            // Both dimensions use the screen width, which makes the map container square.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) res.getDisplayMetrics().widthPixels,
                    (int) res.getDisplayMetrics().widthPixels);
            mapContainer.setLayoutParams(params);
            addMap(mapContainer);
        }

        if (mIsRtl) {
            rootContainer.setGravity(Gravity.RIGHT);
            titre.setGravity(Gravity.RIGHT);
            address.setGravity(Gravity.RIGHT);
            dates.setGravity(Gravity.RIGHT);
        }

        return rootView;
    }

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
     * Fills every template placeholder except [CONTENT], which onCreate fills. The bracketed
     * placeholders are wrapped in Pattern.quote because square brackets are regex syntax and
     * replaceAll would otherwise treat them as a character class.
     */
    protected String formatHtml() {
        String result = DataManager.instance().getStringFromResources(R.raw.event_description_html)
                .replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        String fontname = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);

        int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);

        // In right-to-left sections the text is right-aligned whatever the section's alignment
        // setting says.
        String fontalign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);

        String textStyleCSS = Utils.fontCss(fontname,
                        Settings.getGbsettingsSectionDetailTextfontSize(mSectionId),
                        textColor,
                        fontalign);

        String absoluteFontUrl = DataManager.instance().getItemsAbsoluteUrl(
                Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId));

        result = result.replace("[FONT-FACE]", String.format("%s\n",
                        Utils.fontFaceCss(fontname, absoluteFontUrl)))
                .replaceAll(Pattern.quote("[TEXTFONT]"), textStyleCSS)
                .replaceAll(Pattern.quote("[FONTSIZE]"),
                        Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId) + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);

        // A link colour of 0 counts as unset and falls back to the subtitle colour.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        result = result.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        result = result.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils
                .getLTRBlockquoteFormat());
        return result;
    }

    /**
     * Chooses the header image from one of two sources. If the event's first image has a URL, that
     * image becomes the header and every <img> with its id is stripped from the HTML. Otherwise
     * the first quoted src in the HTML is used, and that image is hidden instead of removed. For
     * example, <img src="a.jpg" id="x"> becomes <img src="a.jpg" style="display:none;" id="x">,
     * and the header id becomes x.
     */
    private String getFirstImageAndReplaceInHTML(String s) {
        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() > 0 && mEvent.getImages().get(0) != null && Utils.isStringValid(mEvent.getImages().get(0).getUrl())) {
            mHeaderImageUrl = mEvent.getImages().get(0).getUrl();
            mHeaderImageId = mEvent.getImages().get(0).getId();
            s = removeImageInHTMLWithID(s, mEvent.getImages().get(0).getId());
        } else if (s.contains("<img")) {
            Pattern p = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
            Matcher m = p.matcher(s);
            boolean result = m.find();
            if (result) {
                mHeaderImageUrl = m.group(1);
                // The hiding style is inserted only where the URL is directly followed by a double
                // quote, and at every such spot.
                s = s.replace(mHeaderImageUrl + "\"", mHeaderImageUrl + "\" style=\"display:none;\"");
                GBLog.d(TAG, "src found = " + m.group(1));
                // This searches the whole HTML for the first <img> carrying an id, which need not
                // be the same tag whose src was taken. If none is found, a fixed fallback id is
                // used.
                p = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                m = p.matcher(s);
                result = m.find();
                if (result) {
                    mHeaderImageId = m.group(1);
                    GBLog.d(TAG, "id found = " + m.group(1));
                } else {
                    mHeaderImageId = "gbbanner";
                }
            }
        }
        return s;
    }

    private String removeImageInHTMLWithID(String s, String id) {
        // The id is inserted into the pattern as-is, so any regex characters in it act as syntax.
        // Only double-quoted id attributes match.
        Pattern p = Pattern.compile("<img[^>]*id=\"" + id + "\"[^>]*>");
        Matcher m = p.matcher(s);
        while (m.find()) {
            s = s.replace(m.group(), "");
            GBLog.d(TAG, "id found = " + id);
        }
        return s;
    }

    @Override
    public void imageRetrieved(String imageId, String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);
        if (mWebView != null) {
            String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imageId,
                    "file://" + imagePath, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    private View.OnClickListener telOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(intent);
        }
    };

    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
        }
    };

    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a directions URL with the event as destination. For example, coordinates
            // 48.85 and 2.35 give daddr=48.85,2.35. ACTION_VIEW lets any installed handler open
            // it.
            String url = "http://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    };

    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = mEvent.getEventUrl();
            if (Utils.isStringValid(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(intent);
            }

        }
    };

    /**
     * The url parameter is the video id from getYoutubeUrl, and urlToRecover is the full link. The
     * link is saved in both the field and the arguments so onActivityResult can open it if the
     * player reports an error. Music is stopped just before the player starts. Request code 101 is
     * the one onActivityResult checks.
     */
    private void startYoutubeStandAlonePlayer(String url, String urlToRecover) {
        /* Here we play only videos from Youtube. */
        if (url == null || url.length() == 0) return;
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                getActivity(),
                getActivity().getString(R.string.maps_api_key),
                url);
        if (intent != null) {
            urlYoutubeVideoToRecover = urlToRecover;
            getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
            if (canResolveIntent(intent)) {
                Utils.stopMusicService();
                getActivity().startActivityForResult(intent, 101);
            } else {
                // Could not resolve the intent - must need to install or
                // update the YouTube API service.
                YouTubeInitializationResult.SERVICE_MISSING
                        .getErrorDialog(getActivity(), 102)
                        .show();
            }
        }
    }

    private void addMap(RelativeLayout mapContainer) {
        EventDetailMapFragment fragment = EventDetailMapFragment.newInstance(mEvent);
        FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
        // Adds the map to the child fragment manager, tagged with this instance's hash code.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        ft.add(mapContainer.getId(), fragment, "map" + this.hashCode());
        ft.commitAllowingStateLoss();
    }

    /**
     * This method creates a line of 2 buttons.
     */
    private LinearLayout createButtonLineContainer() {
        // A weight sum of 2, combined with each button cell's zero width and weight 1 in
        // createButton, gives each button half the row. A lone button still takes only half.
        LinearLayout buttonLine = new LinearLayout(getActivity());
        buttonLine.setWeightSum(2f);
        buttonLine.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        buttonLine.setLayoutParams(lp);
        return buttonLine;
    }

    /**
     * This method checks if the specified line of buttons is filled by 2 buttons. If so that
     * line is added and a new line of buttons is created.
     *
     * @param mainContainer the main Container of all button lines
     * @param buttonsLine the line of buttons to be checked
     * @return a new line of buttons if necessary
     */
    private LinearLayout checkAndManageFullLine(LinearLayout mainContainer,
            LinearLayout buttonsLine) {
        // More than one child means the row already holds two buttons, so it is attached and a
        // fresh empty row is returned.
        if (buttonsLine.getChildCount() > 1) {
            mainContainer.addView(buttonsLine);
            buttonsLine = createButtonLineContainer();
        }
        return buttonsLine;
    }

    /**
     * This method creates a new button of type specified in parameter
     *
     * @param buttonType the type of the button to create
     * @return the new created button
     */
    private View createButton(ButtonType buttonType) {
        // The button sits inside a FrameLayout cell that carries the weighted layout params. This
        // leaves the button free to keep the FrameLayout margins set in resizeButton. Labels are
        // limited to one line with a trailing ellipsis.
        FrameLayout frameLayout = new FrameLayout(getContext());
        Resources res = getResources();
        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        View.OnClickListener clickListener = null;

        GBSettingsButton actionbuttonColor = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);

        resizeButton(button);
        int iconHeight = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper buttonHelper =
                GBButtonGlobalStyleHelper.startHelperButton(button);

        switch (buttonType) {
            case WEBSITE:
                clickListener = websiteOnClickListener;
                buttonHelper.styleButtonWithLevelAndIcon(2, actionbuttonColor,
                        R.drawable.ic_website, iconHeight, true);
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));

                break;
            case MAIL:
                clickListener = mailOnClickListener;
                buttonHelper.styleButtonWithLevelAndIcon(2, actionbuttonColor,
                        R.drawable.map_mailicon, iconHeight, true);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                break;
            case TRAVEL:
                clickListener = travelOnClickListener;
                buttonHelper.styleButtonWithLevelAndIcon(2, actionbuttonColor,
                        R.drawable.event_trip_icon, iconHeight, true);
                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                break;
            case TEL:
                clickListener = telOnClickListener;
                buttonHelper.styleButtonWithLevelAndIcon(2, actionbuttonColor,
                        R.drawable.event_tel_icon, iconHeight, true);
                button.setText(mEvent.getPhoneNumber());
                break;
        }

        frameLayout.addView(button);
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        button.setOnClickListener(clickListener);

        return frameLayout;
    }

    private void resizeButton(GBButtonIcon button) {
        // Every side gets the common padding as margin, and the minimum height comes from the map
        // detail button dimension.
        Resources res = GBApplication.getAppResources();
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingMedium = res.getDimensionPixelOffset(R.dimen.common_padding);
        params.setMargins(paddingMedium, paddingMedium, paddingMedium, paddingMedium);
        button.setLayoutParams(params);
        button.setMinimumHeight(res.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

    /**
     * This method add all the buttons to the specified container.
     */
    private void addButtons(LinearLayout mainContainer) {

        // Buttons are offered in this order: website, phone, travel, mail. After each offer,
        // checkAndManageFullLine attaches a full row. For example, with a website, a phone number
        // and an email but no coordinates, the first row holds website and phone, and mail sits
        // alone in a half-width second row.
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();
        LinearLayout lastLine = createButtonLineContainer();

        if (Utils.isStringValid(mEvent.getEventUrl())) {
            lastLine.addView(createButton(ButtonType.WEBSITE));
        }

        lastLine = checkAndManageFullLine(mainContainer, lastLine);

        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            lastLine.addView(createButton(ButtonType.TEL));
        }
        lastLine = checkAndManageFullLine(mainContainer, lastLine);

        if (latitude != null && longitude != null
                && latitude.length() > 0 && longitude.length() > 0
                && !latitude.equals("0") && !longitude.equals("0")) {
            lastLine.addView(createButton(ButtonType.TRAVEL));
        }
        lastLine = checkAndManageFullLine(mainContainer, lastLine);

        if (Utils.isStringValid(mEvent.getEmail())) {
            lastLine.addView(createButton(ButtonType.MAIL));
        }

        // The last row is attached only if it holds at least one button, so an event with none of
        // these fields adds nothing.
        if (lastLine.getChildCount() > 0) mainContainer.addView(lastLine);
    }

    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo =
                getActivity().getPackageManager().queryIntentActivities(intent, 0);
        // The intent counts as resolvable when the package manager lists at least one activity for
        // it. A null or empty list means it cannot be resolved.
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    private String getYoutubeUrl(String urltest) {
        // Captures the value of the video query parameter up to the next ? or &. For example, a
        // value of abc123 followed by &x=1 yields abc123. A link without the parameter returns
        // null.
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(urltest);
        if (m.find()) {
            final String id = m.group(1);
            return id;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the player request code is handled. On a non-OK result, a recoverable error shows
        // its dialog and any other error is logged. Either way, the saved link is then opened
        // through doActionView when there is one.
        if (requestCode == 101) {
            if (resultCode != Activity.RESULT_OK) {
                YouTubeInitializationResult errorReason =
                        YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage =
                            String.format("Error initializing the YouTubePlayer (%1$s)",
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

    @Override
    public void onScroll(int l, int t) {
        if (getActivity() == null) return;

        // Offsets are shifted by the header height minus the navbar height, so the host sees zero
        // until the content reaches the navbar. For example, with a 600 px header and a 150 px
        // navbar, t=300 gives -150 and the host gets (0, 0), while t=500 gives 50.
        int scrollT = hasHeaderImage ? (int) (t - imageContainerInitialHeight + navbarHeight) : t;
        l = hasHeaderImage ? (int) (l - imageContainerInitialHeight + navbarHeight) : l;

        // Only these two host activity types receive scroll updates, and negative values are sent
        // to them as (0, 0).
        if (getActivity() instanceof EventDetailActivity) {
            if (scrollT > 0) {
                ((EventDetailActivity)getActivity()).onScroll(l, scrollT);
            } else {
                ((EventDetailActivity)getActivity()).onScroll(0, 0);
            }
        } else if(getActivity() instanceof BookmarkDetailActivity) {
            if (scrollT > 0) {
                ((BookmarkDetailActivity)getActivity()).onScroll(l, scrollT);
            } else {
                ((BookmarkDetailActivity) getActivity()).onScroll(0, 0);
            }
        }

        if (hasHeaderImage) {
            // The header shrinks as the view scrolls and is hidden once the scroll reaches its
            // full height. For example, with a 600 px header, t=200 leaves it 400 px tall, and
            // t=600 or more hides it.
            if (t >= imageContainerInitialHeight) {
                imageHeader.setVisibility(View.INVISIBLE);
            } else {
                imageHeader.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) imageHeader.getLayoutParams();
                lp.height = (int) (imageContainerInitialHeight - t);
                imageHeader.setLayoutParams(lp);
            }
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewTop() {
        // Adds the tops of the WebView, its LinearLayout parent and the scroll view. The scroll
        // position is not included; getScrollViewScrollY supplies it separately. This works only
        // after onCreateView has set mWebView and scrollView.
        return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop() + scrollView
                .getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    public int getPaddingLeftOfWebView() {
        // Despite the method name, this returns the WebView's left margin from its LinearLayout
        // params. The right-side getter below does the same with the right margin.
        return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).rightMargin;
    }
}
