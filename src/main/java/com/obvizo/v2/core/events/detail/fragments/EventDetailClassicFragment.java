/*
 * Shows one event's detail screen. The arguments give a section id, an event id and an ad flag,
 * and the event itself is looked up in the DataManager detail cache. onCreate must run before
 * onCreateView, because it builds the description HTML from a raw template filled with the
 * section's style settings and creates the photo JavaScript bridge. onCreateView then shows the
 * title, address, dates, ticket button, description WebView, action buttons placed two per row,
 * and a map child fragment when the coordinates are usable. After the page loads, each event photo
 * is requested once and injected through a JavaScript fadeIn call as it arrives. Taps on links go
 * to the internal link manager, the YouTube standalone player or the internal browser. A failed
 * YouTube launch falls back to opening the original URL.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import android.webkit.WebSettings;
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
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {

    static final String TAG = EventDetailClassicFragment.class.getSimpleName();
    /**
     * Looked up from the detail cache by mEventId. It stays null when the cache has no entry, and
     * onCreateView then returns the bare layout.
     */
    private GBEvent		mEvent;
    /**
     * Set after the first onPageFinished, so photos are requested only once per fragment instance
     * even if the page finishes loading again.
     */
    private boolean imagesRequested;
    /**
     * Holds the full link URL that produced the last YouTube launch. It is also stored in the
     * arguments so recoverBundle can restore it, and onActivityResult opens it when the player
     * fails.
     */
    private String urlYoutubeVideoToRecover;
    private int navbarHeight;
    /**
     * Read from the arguments; in this class it is only written to the log.
     */
    private boolean mHasAdView;
    private String mSectionId;
    private String mEventId;
    private ObservableScrollView scrollView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Template HTML with the event content inserted, built in onCreate. After the page loads, each
     * photo URL is removed from this string.
     */
    private String htmlContent;

    /**
     * Null until onCreateView runs, and it stays null if the event is missing. imageRetrieved
     * checks for null, but the layout getters at the end of the class do not.
     */
    private WebView mDescriptionWebview;
    /**
     * Check for the rtl
     */
    private boolean mIsRtl = false;

    /**
     * Handler used to post delayed UI work.
     */
    private Handler mHandler = new Handler();

    /**
     * Fade-in time passed to the page's fadeIn script for each image
     */
    private static int FADE_IN_TIME = 100;

    /**
     * Constructor
     */
    public EventDetailClassicFragment() {

        // A freshly constructed fragment has no arguments yet, so onCreate calls recoverBundle
        // again once setArguments has taken effect.
        recoverBundle(getArguments());
    }

    /**
     * Instantiate the fragment
     * @param sectionId section ID
     * @param event	Event item
     * @return the fragment
     */
    public static EventDetailClassicFragment newInstance(String sectionId, GBEvent event, boolean hasAdView) {
        // Only the event id goes into the arguments, not the event. The event is fetched from the
        // DataManager cache again in recoverBundle, so it must still be cached when the fragment
        // is created or recreated.
        EventDetailClassicFragment fragment = new EventDetailClassicFragment();

        Bundle arguments = new Bundle();
        // These keys must match the ones read in recoverBundle.
        arguments.putBoolean("hasAdView", hasAdView);
        arguments.putString("section_id", sectionId);
        arguments.putString("event_id", event.getId());

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A null bundle leaves every field unchanged. The cached item is cast to GBEvent, so the id
     * must refer to an event.
     */
    protected void recoverBundle(Bundle extras) {
        if (extras != null) {
            mHasAdView = extras.getBoolean("hasAdView", false);
            mSectionId = extras.getString("section_id");
            urlYoutubeVideoToRecover = extras.getString("youtubeUrlRecover");
            mEventId = extras.getString("event_id");
            mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: recoverBundle sets mSectionId, which the RTL and navbar lookups
        // need. mIsRtl must be set before formatHtml, because it chooses the text alignment and
        // the blockquote format.
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        // Newlines in the content become HTML line breaks, so "a\nb" is inserted as "a<br />b".
        // Missing content inserts an empty string.
        String description = (mEvent != null && mEvent.getContent() != null) ? mEvent.getContent().replace("\n", "<br />") : "";
        htmlContent = formatHtml().replace("[CONTENT]", description);
        // Maps each photo id to its URL for the GalleryPicture bridge, in the event's image order.
        // Null photos are skipped. A repeated id keeps its first position but takes the later URL.
        LinkedHashMap<String, String> images = new LinkedHashMap<>();
        if(mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() !=0) {
            int imagesSize = mEvent.getImages().size();
            for (int i = 0; i < imagesSize; i++) {
                if(mEvent.getImages().get(i) != null){
                    images.put(mEvent.getImages().get(i).getId(), mEvent.getImages().get(i).getUrl());
                }
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_detail_classic_fragment, container, false);
        // Without an event, no view gets its settings or listeners. scrollView and
        // mDescriptionWebview stay null.
        if (mEvent == null) {
            return rootView;
        }

        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);


        scrollView = (ObservableScrollView)rootView.findViewById(R.id.event_scrollview);
        LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.event_detail_root);
        layout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        scrollView.addOnScrollChangedCallback(this);

        Resources res = getResources();

        GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);

        // The top padding is the collapsed navbar height plus the section's top margin, for
        // example 56 + 10 = 66 px. Turning off clip-to-padding lets content scroll up under the
        // navbar instead of being cut off at the padding edge.
        scrollView.setPadding(0, navbarHeight + marginTop, 0, marginBottom);
        scrollView.setClipToPadding(false);

        rootView.findViewById(R.id.event_rl_parent).setPadding(marginLeft, 0, marginRight, 0);


        int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        rootView.findViewById(R.id.cell_border_left).setBackgroundColor(bordercolor);
        rootView.findViewById(R.id.cell_border_top).setBackgroundColor(bordercolor);
        rootView.findViewById(R.id.cell_border_right).setBackgroundColor(bordercolor);
        // Only the left, top and right borders take the section color; the bottom border is
        // hidden.
        rootView.findViewById(R.id.cell_border_bottom).setVisibility(View.GONE);

        // Display title of event
        TextView title = ((TextView)rootView.findViewById(R.id.event_title));
        title.setText(mEvent.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subttitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        // Display Address of event
        TextView address = ((TextView)rootView.findViewById(R.id.event_address));
        ImageView addressImageView = (ImageView) rootView.findViewById(R.id.event_address_icon);

        // The container is only shown for a valid address, but the text and style are set either
        // way.
        if (Utils.isStringValid(mEvent.getAddress())) {
               rootView.findViewById(R.id.event_detail_classic_fragment_address_container).setVisibility(View.VISIBLE);
        }
        address.setText(mEvent.getAddress());
        address.setTextColor(subtitleColor);
        address.setTextSize(subtitleSize);
        address.setTypeface(subttitleTypeface);
        // The vector location icon is turned into a bitmap and tinted with the subtitle font
        // color, so it matches the address text.
        Bitmap addressBitmap = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.location_icon));
        addressImageView.setImageBitmap(UiUtils.createColoredBitmap(addressBitmap, Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        // Display subtitle of event
        TextView subtitle = ((TextView)rootView.findViewById(R.id.event_subtitle));
        ImageView subtitleImageView = (ImageView) rootView.findViewById(R.id.event_subtitle_icon);

        if (Utils.isStringValid(mEvent.getDates())) {
            rootView.findViewById(R.id.event_detail_classic_fragment_subtitle_container).setVisibility(View.VISIBLE);
        }
        subtitle.setText(mEvent.getDates());
        subtitle.setTextColor(subtitleColor);
        subtitle.setTextSize(subtitleSize);
        subtitle.setTypeface(subttitleTypeface);
        Bitmap subtitleBitmap = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.event_date));
        subtitleImageView.setImageBitmap(UiUtils.createColoredBitmap(subtitleBitmap, Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        // Display ticket button
        if (Utils.isStringValid(mEvent.getShopUrl())) {

            GBButtonIcon ticketButton = (GBButtonIcon) rootView.findViewById(R.id.event_buybutton);
            GBButtonGlobalStyleHelper.startHelperButton(ticketButton).styleButtonWithLevelAndIcon(1, Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), R.drawable.buy_ticket, res.getDimensionPixelSize(R.dimen.event_detail_button_icon_h),true);
            ticketButton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
            ticketButton.setOnClickListener(ticketOnClickListener);
        }


        mDescriptionWebview = (WebView) rootView.findViewById(R.id.event_description_text);
        if (Utils.isStringValid(mEvent.getContent())) {

            // An almost fully transparent white background lets the section background show
            // through the WebView.
            mDescriptionWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mDescriptionWebview.setVisibility(View.VISIBLE);
            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            // The video bridge is registered before the page loads. The photo bridge is added
            // after loadDataWithBaseURL; both names are listed by getJavascriptInterfaceNames.
            mDescriptionWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

            // Taken once, outside the client. Its width is passed to every photo request as the
            // target size.
            final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
            if(Utils.hasLollipop_API21()) {
                mDescriptionWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            mDescriptionWebview.setWebViewClient(new CustomWebViewClient() {

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    return new String[] {"GalleryPicture", "VideoHTML5"};
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Iframes are adjusted on every page finish. Photo requests are sent only on
                    // the first one. Photos with an invalid URL are skipped, and each request
                    // reports back through imageRetrieved on this fragment.
                    List<GBItemPhoto> images = mEvent.getImages();
                    Utils.handleDetailIframes(mDescriptionWebview, mSectionId);
                    if(images != null && !imagesRequested) {
                        for (GBItemPhoto item : images) {
                            if (!Utils.isStringValid(item.getUrl()))
                                continue;

                            // Pattern.quote makes characters such as "." and "?" in the URL match
                            // literally instead of as regex syntax.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(item.getUrl()), "");
                            DataManager.instance().getItemPhoto(item.getId(), item.getUrl(), EventDetailClassicFragment.this, screenSizePixels.x, 10);
                        }
                        imagesRequested = true;
                    }
                    super.onPageFinished(view, url);
                }

                // Every branch returns true, so the WebView never navigates by itself. Internal
                // app links are tried first, then YouTube links, and anything else opens in the
                // internal browser. An exception is logged and the URL is still swallowed.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (url != null && url.length() > 0) {
                        GBLog.d(TAG, "override url: " + url);

                        try {

                            GBLinkContextBundle context = GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId);

                            if (GBLinksManager.instance().processInternalLink(url, context)) {
                                return true;
                            }
                            String youtubeUrl = getYoutubeUrl(url);
                            if (youtubeUrl != null)
                                startYoutubeStandAlonePlayer(youtubeUrl, url);
                            else
                                IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, NavigationAnimationUtils.NavigationAnimationType.LATERAL);

                            return true;

                        } catch (Exception e) {
                            GBLog.w(TAG, e.getMessage());
                        }
                    }
                    return true;
                }
            });

            // The app base URL lets relative links and resources in the description resolve
            // against it rather than a blank origin.
            mDescriptionWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "utf-8", null);

            mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
            mDescriptionWebview.getSettings().setDomStorageEnabled(true);
            mDescriptionWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        }

        addButtons((LinearLayout) rootView.findViewById(R.id.maps_buttons_container));

        // Add google map

        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        // Both coordinates must be non-empty and not exactly "0". A value of "0.0" still passes,
        // while "0" hides the map. addButtons repeats the same test for the travel button.
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
                && !latitude.equals("0") && !longitude.equals("0")) {

            RelativeLayout map = (RelativeLayout) rootView.findViewById(R.id.map_container);
            map.setVisibility(View.VISIBLE);
            // The map is a square as wide as the screen minus the side margins, for example 1080 -
            // 16 - 16 = 1048, giving a 1048 x 1048 px map.
            int sW = res.getDisplayMetrics().widthPixels;
            int mapw = sW - marginLeft - marginRight;
            map.setLayoutParams(new LinearLayout.LayoutParams(mapw, mapw));
            addMap(map);
        }

        // In RTL sections, the native header views are right-aligned. The HTML text was already
        // right-aligned in formatHtml.
        if(mIsRtl) {
            layout.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            address.setGravity(Gravity.RIGHT);
            subtitle.setGravity(Gravity.RIGHT);
        }
        return rootView;
    }

    /**
     * Loads the raw description template and fills in [VIEWPORT], [FONT-FACE], [TEXTFONT],
     * [FONTSIZE], [LINKCOLOR] and [BLOCKQUOTE] from the section settings. [CONTENT] is left for
     * onCreate to fill in.
     */
    private String formatHtml() {
        String viewPort = DataManager.instance().getStringFromResources(R.raw.event_description_html).replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        String font = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // RTL overrides the configured alignment with "right".
        String align = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String font_face = Utils.fontCss(font, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), fontColor, align);
        String font_url = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
        int linkcolor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 is treated as unset, and the subtitle color is used instead.
        if (linkcolor == 0) {
            linkcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        // The placeholders searched with replaceAll are wrapped in Pattern.quote because their
        // square brackets would otherwise form a regex character class.
        return viewPort.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(font, DataManager.instance().getItemsAbsoluteUrl(font_url)))).replaceAll(Pattern.quote("[TEXTFONT]"), font_face).replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px").replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkcolor)).replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
    }

    /**
     * Add the event detail map fragment to the UI
     * @param container The viewgroup for the fragment
     */
    private void addMap(RelativeLayout container) {
        Fragment eventDetailMapFragment = EventDetailMapFragment.newInstance(mEvent);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Adding hashCode to the tag keeps each fragment instance's map tag distinct.
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
        // state has been saved.
        ft.add(container.getId(), eventDetailMapFragment, "map"+hashCode());
        ft.commitAllowingStateLoss();
    }

    /**
     * Create a horizontal line to place buttons, with a 7dp top margin.
     * @return The line
     */
    private LinearLayout createButtonLineContainer(){
        LinearLayout lineContainer = new LinearLayout(getActivity());
        // With a weight sum of 2, each button wrapper of weight 1 that createButton builds takes
        // exactly half the row, even when it is alone in the row.
        lineContainer.setWeightSum(2f);
        lineContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        lineContainer.setLayoutParams(params);
        return lineContainer;
    }


    /**
     * If the lineContainer holds more than one button, add it to the parent container and create a new lineContainer
     * @param container parent container
     * @param lineContainer THe current lineContainer
     * @return The lineContainer to use next
     */
    private LinearLayout checkAndManageFullLine(LinearLayout container, LinearLayout lineContainer){
        // addButtons adds at most one button between calls, so a row is flushed exactly when it
        // reaches two buttons.
        if(lineContainer.getChildCount() > 1) {
            container.addView(lineContainer);
            lineContainer = createButtonLineContainer();
        }
        return lineContainer;
    }

    /**
     * Define all the buttons that could be created for the event detail
     */
    private enum ButtonType {
        TEL, MAIL, TRAVEL, TICKET, WEBSITE
    }

    /**
     * Create a styled action button
     * @param p_buttonType Type of button
     * @return The button
     */
    private View createButton(ButtonType p_buttonType) {

        // The button sits in a FrameLayout with zero width and weight 1, so its share of the row
        // comes from the weight. The button's own margins are set in resizeButton.
        FrameLayout rootLayout = new FrameLayout(getContext());

        Resources res = getResources();

        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        GBSettingsButton buttonSettings = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);

        resizeButton(button);

        int size = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        View.OnClickListener onclick = null;
        GBButtonGlobalStyleHelper bgsh = GBButtonGlobalStyleHelper.startHelperButton(button);

        // TICKET has no case here, so it would get an unstyled button with a null listener. The
        // ticket button is handled in onCreateView, and addButtons never asks for TICKET.
        switch (p_buttonType) {
            case TEL:
                bgsh.styleButtonWithLevelAndIcon(2, buttonSettings, R.drawable.event_tel_icon, size, true);
                // Shows the number as provided, while the tap handler dials getPhoneNumberUrl.
                button.setText(mEvent.getPhoneNumber());
                onclick = telOnClickListener;
                break;

            case MAIL:
                bgsh.styleButtonWithLevelAndIcon(2, buttonSettings, R.drawable.map_mailicon, size, true);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                onclick = mailOnClickListener;
                break;

            case TRAVEL:
                bgsh.styleButtonWithLevelAndIcon(2, buttonSettings, R.drawable.event_trip_icon, size, true);
                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                onclick = travelOnClickListener;
                break;

            case WEBSITE:
                bgsh.styleButtonWithLevelAndIcon(2, buttonSettings, R.drawable.ic_website, size, true);
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                onclick = websiteOnClickListener;
                break;

            default:
                break;
        }

        rootLayout.addView(button);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

        rootLayout.setLayoutParams(params);
        button.setOnClickListener(onclick);

        return rootLayout;
    }

    /**
     * Uses the application's resources rather than the fragment's, gives the button equal
     * common_padding margins on all sides, and sets a minimum height so buttons with short labels
     * keep the same height.
     */
    private void resizeButton(GBButtonIcon button) {
        Resources res = GBApplication.getAppResources();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int padding = res.getDimensionPixelOffset(R.dimen.common_padding);
        params.setMargins(padding, padding, padding, padding);
        button.setLayoutParams(params);
        button.setMinimumHeight(res.getDimensionPixelSize(R.dimen.map_detail_button_h));

    }

    /**
     * Add the action buttons to the container, two per line.
     * @param p_container The container
     */
    private void addButtons(LinearLayout p_container) {

        // Buttons are added in the order website, phone, travel, mail. For example, with a
        // website, a phone and an email but no coordinates: website and phone fill the first row,
        // which is flushed after the phone check; the travel check adds nothing; mail starts a
        // second row, which the final check adds.
        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        LinearLayout lineContainer = createButtonLineContainer();

        if (Utils.isStringValid(mEvent.getEventUrl())) {
            lineContainer.addView(createButton(ButtonType.WEBSITE));
        }
        lineContainer = checkAndManageFullLine(p_container, lineContainer);

        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            lineContainer.addView(createButton(ButtonType.TEL));
        }
        lineContainer = checkAndManageFullLine(p_container, lineContainer);

        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0
                && !latitude.equals("0") && !longitude.equals("0")) {
            lineContainer.addView(createButton(ButtonType.TRAVEL));
        }
        lineContainer = checkAndManageFullLine(p_container, lineContainer);

        if (Utils.isStringValid(mEvent.getEmail())) {
            lineContainer.addView(createButton(ButtonType.MAIL));
        }

        // A last row with a single button is still added, and that button takes half the width
        // because of the weight sum.
        if(lineContainer.getChildCount() > 0){
            p_container.addView(lineContainer);
        }
    }

    private View.OnClickListener telOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(intent);

        }
    };
    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            // Both strings passed ahead of the address are empty.
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());

        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mEvent.getShopUrl(), mSectionId);
        }
    };

    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Builds a Google Maps directions URL with the event as destination, for example
            // daddr=48.85,2.35.
            String uri = "http://maps.google.com/maps?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    };

    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The URL is checked again at tap time, although addButtons only creates this button
            // when the URL is valid.
            if (Utils.isStringValid(mEvent.getEventUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(intent);
            }
        }
    };

    /**
     * Passes scroll offsets to the host if it is one of the three known activity types; any other
     * host ignores them.
     */
    @Override
    public void onScroll(int l, int t) {

        if (getActivity() instanceof MapsDetailClassicActivity) {
            MapsDetailClassicActivity mapsActivity = (MapsDetailClassicActivity) getActivity();
            mapsActivity.onScroll(l, t);
        }
        if (getActivity() instanceof BookmarkDetailActivity) {
            BookmarkDetailActivity mapsActivity = (BookmarkDetailActivity) getActivity();
            mapsActivity.onScroll(l, t);
        }
        if (getActivity() instanceof EventDetailActivity) {
            EventDetailActivity eventActivity = (EventDetailActivity) getActivity();
            eventActivity.onScroll(l, t);
        }
    }

    /**
     * Resets the padding to the navbar height only, dropping the margin-based top and bottom
     * padding set in onCreateView. onAdNotRetrieved does the same.
     */
    public void onAdRetrieved() {
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }

    public void onAdNotRetrieved() {
        if (scrollView != null) {
            scrollView.setPadding(0, navbarHeight, 0, 0);
        }
    }

    public void imageRetrieved(String id, String url) {
        GBLog.i(TAG, "Image retrieved "+url);
        if(mDescriptionWebview != null) {
            String jsTag = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", id, "file://"+url, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + jsTag);
            mDescriptionWebview.loadUrl(jsTag);
        }
        // A second later, the iframes are adjusted again after the injected image may have changed
        // the layout.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Utils.handleDetailIframes(mDescriptionWebview, mSectionId);
            }
        }, 1000);
    }

    /**
     * Returns the value of the marked query parameter up to the next "?" or "&". For a link ending
     * in that parameter set to "abc123&x=1", the result is "abc123". The result is null when the
     * parameter is absent.
     */
    private String getYoutubeUrl(String url) {

        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);

        if(matcher.find())
            return matcher.group(1);
        return null;
    }

    private void startYoutubeStandAlonePlayer(String youtubeUrl, String url) {

        // An empty id returns before anything is recorded or launched.
        if(youtubeUrl == null || youtubeUrl.length() == 0) return;

        Intent youtubeIntent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), youtubeUrl);
        if(youtubeIntent != null) {
            // The original link is saved in the field and in the arguments before launching, so
            // the fallback in onActivityResult still has it if the fragment is recreated.
            urlYoutubeVideoToRecover = url;
            getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
            if (IntentUtils.canResolveIntent(getActivity(), youtubeIntent)) {

                // Music playback is stopped before the player starts.
                Utils.stopMusicService();
                getActivity().startActivityForResult(youtubeIntent, 101);

            } else {
                // YouTube service missing: show the error dialog
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 101, the player launch, is handled here. Any non-OK result shows a
        // recoverable-error dialog or logs the reason, and then opens the saved original URL.
        if(requestCode == 101) {
            if (resultCode != Activity.RESULT_OK) {
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }
                if(urlYoutubeVideoToRecover != null) {
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Adds the WebView's offset in its LinearLayout parent, that parent's offset, and the scroll
     * view's offset. This requires onCreateView to have run with an event, because it dereferences
     * mDescriptionWebview and scrollView.
     */
    public int getWebViewTop() {
        return mDescriptionWebview.getTop() + ((LinearLayout) mDescriptionWebview.getParent()).getTop() + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Reads the WebView's left layout margin, which requires the WebView's parent to be a
     * LinearLayout. getPaddingRightOfWebView does the same for the right margin.
     */
    public int getPaddingLeftOfWebView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDescriptionWebview.getLayoutParams();
        return params.leftMargin;
    }

    public int getPaddingRightOfWebView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDescriptionWebview.getLayoutParams();
        return params.rightMargin;
    }
}
