/*
 * Shows the detail page of one map place by building a full HTML document from a settings template
 * and the place's fields, then loading it into a WebView under an optional parallax header image.
 * onCreate reads the arguments and builds the HTML once. onCreateView wires the header and the
 * outer scroll view. onStart installs the WebView clients and loads the stored HTML each time the
 * fragment starts. Scrolling shrinks the header, tapped links are routed to the link handler, a
 * YouTube player or a browser, and images that arrive later through imageRetrieved are faded in by
 * JavaScript.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers as both an image listener and a scroll callback, so image loading and the outer scroll
 * view call back into this instance.
 */
public class MapsDetailGridFragment extends Fragment implements IDataManager.ImageListener, AboutScrollView.OnScrollChangedCallback
{
    static final String TAG = MapsDetailGridFragment.class.getSimpleName();

    private String mSectionId;
    private String mHtmlContent;
    private GBMaps mMap;
    private ObservableWebView mWebView;
    /**
     * Set in onCreate from the section settings; it picks right or left text alignment, the
     * blockquote format and the dir attribute in formatHtml.
     */
    private boolean mIsRtl = false;
    private int mNavbarHeight;
    private float screenDensity;
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;
    private AboutScrollView scrollView;
    private ImageView mImageHeader;
    /**
     * Starts at 1 and is replaced in onCreate by the picture height dimension in pixels; it is the
     * header's full height and the scroll range over which onScroll shrinks the header.
     */
    private float imageHeight = 1;
    /**
     * Passed as the third argument of the page's fadeIn JavaScript call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    private String mHeaderImageUrl = null;
    private static int BORDER_WIDTH = 1;
    private boolean hasHeaderImage = true;
    private RelativeLayout mImageContainer;
    /**
     * Created with the field initializer, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the original link of the last video sent to the standalone player; it is also copied
     * into the arguments under "youtubeUrlRecover".
     */
    private String urlYoutubeVideoToRecover;

    /**
     * Packs the section id, the place and the ad flag into the arguments under the keys that
     * recoverBundle reads back, so the values survive fragment re-creation.
     */
    public static MapsDetailGridFragment newInstance(String sectionId,GBMaps currentItem, boolean hasAdview)
    {
        MapsDetailGridFragment f = new MapsDetailGridFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdview);
        args.putString("section_index", sectionId);
        args.putParcelable("map", currentItem);
        f.setArguments(args);
        return f;
    }

    /**
     * Must run before anything that reads mSectionId or mMap; a missing "map" argument leaves mMap
     * null, and formatHtml and onCreateView dereference it.
     */
    protected void recoverBundle(Bundle args)
    {
        if (args != null)
        {
            args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_index");
            mMap = args.getParcelable("map");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments come first because every settings lookup below is keyed by mSectionId and
        // formatHtml reads mMap and mIsRtl.
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        Resources res = getResources();
        mNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        res.getDimensionPixelSize(R.dimen.ad_view_height);
        screenDensity = getResources().getDisplayMetrics().density;
        // A density below 1 truncates to 0 in the cast and is replaced by 1; for example 0.75
        // becomes 1, while 1.5 is kept as it is.
        screenDensity = ((int) screenDensity) == 0 ? 1 : screenDensity;
        imageHeight = getResources().getDimension(R.dimen.maps_detail_picture_height);
        // The HTML is built only once here; onStart reloads this same string on every start.
        mHtmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.maps_detail_grid_fragment, container, false);
        scrollView = (AboutScrollView) v.findViewById(R.id.maps_detail_container);
        mImageContainer = (RelativeLayout) v.findViewById(R.id.header_container);
        // The header container starts at the full picture height, and onScroll later shrinks it
        // from this size.
        mImageContainer.getLayoutParams().height = (int) imageHeight;
        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mWebView = (ObservableWebView) v.findViewById(R.id.event_webview);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Returning true on ACTION_MOVE consumes the drag, so the WebView does not scroll its own
        // content and the surrounding scroll view handles the movement; taps still pass through.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setLongClickable(false);
        scrollView.addOnScrollChangedCallback(this);
        mImageHeader = (ImageView) v.findViewById(R.id.image_header);
        mHeaderImageUrl = mMap.getThumbnail();

        // A null, empty or literal "null" thumbnail means there is no header; only a usable URL is
        // handed to the image loader.
        if(  mHeaderImageUrl == null || mHeaderImageUrl.length() == 0 || mHeaderImageUrl.equals("null"))
        {
            hasHeaderImage = false;
        }
        else
        {
            DataManager.instance().loadItemImage(mHeaderImageUrl, mImageHeader, null);
        }

        if (hasHeaderImage)
        {
            scrollView.setHeaderToParallax(mImageContainer);
        }
        else
        {
            scrollView.setHeaderToParallax(null);
        }

        // Without a header the container is removed from the layout and the WebView's top margin
        // is set to the collapsed navbar height, so the content starts below that height.
        if (!hasHeaderImage)
        {
            mImageContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            layoutParams.setMargins(0, mNavbarHeight, 0, 0);
            mWebView.setLayoutParams(layoutParams);
        }

        return v;
    }

    /**
     * Shrinks the header by the vertical scroll offset while the offset lies within the picture
     * height; for example, with a height of 200 px and t = 50 the header becomes 150 px. Offsets
     * of 0 or beyond the height leave the last size in place.
     */
    @Override
    public void onScroll(int l, int t)
    {
        if (t > 0 && t <= imageHeight)
        {
            if (hasHeaderImage)
            {
                ViewGroup.LayoutParams layoutParams = mImageContainer.getLayoutParams();
                layoutParams.height = (int) (imageHeight - t);
                mImageContainer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The app base URL is used so that relative links and resources in the generated HTML resolve
     * against it.
     */
    private void loadWV()
    {
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onStart()
    {
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        // A fresh client is set on every start; after the page finishes, the iframes are handed to
        // Utils.handleDetailIframes for this section.
        mWebView.setWebViewClient(new CustomWebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                Utils.handleDetailIframes(mWebView, mSectionId);
                super.onPageFinished(view, url);
            }
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                GBLog.d(TAG, " loading resource : "+url);
            }

            // Always returns true, so the WebView never navigates on its own. The internal link
            // handler gets the first try; if it declines, a link carrying the video marker opens
            // the standalone player, and any other link opens the internal browser with an
            // animation for the section. Any exception is logged and the tap is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url != null && url.length() > 0)
                {
                    try
                    {

                        if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(
                                getActivity(), url, mSectionId)))
                        {
                            String run = getYoutubeUrl(url);

                            if (run != null) {
                                startYoutubeStandAlonePlayer(run, url);
                            } else {
                                NavigationAnimationUtils.NavigationAnimationType anim = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url,
                                        mSectionId));

                                IntentUtils.startInternalBrowser(getActivity(), url,mSectionId, anim);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        GBLog.w(TAG, e.getMessage());
                    }
                }

                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames()
            {
                return new String[0];
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Alpha 0x01 makes the background almost fully transparent white, and formatHtml passes
        // the same color into the page's CSS.
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        // setMixedContentMode exists only from API 21; ALWAYS_ALLOW lets http resources such as
        // the static map image load whatever the scheme of the base URL.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        loadWV();
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Fills the place into the map template, or falls back to the raw content if no template is
     * set, and then injects that body plus layout, font, color and border values from the section
     * settings into the raw map_html resource.
     */
    private String formatHtml()
    {
        GBLog.i(TAG, "formatHtml ");
        String mapsTemplate = Settings.getGbsettingsMapshtmltemplate();
        String renderring = "";

        if (mapsTemplate != null)
        {
            String modifiedContent = "<div class=\"content\">" + mapsTemplate + "</div>";
            float latitude = mMap.getLatitude();
            float longitude = mMap.getLongitude();
            String imgMap = "";

            // The map link and static map image are added only when at least one coordinate is
            // nonzero; a place at exactly 0,0 gets no map, and [MAP] becomes an empty string.
            if( latitude != 0 || longitude !=0 )
            {
                imgMap = "<a href=\"http://maps.google.com/maps?ll=" + latitude + "," + longitude + "&q=" + latitude + "," + longitude + "\">"
                        + "<img src=\"http://maps.googleapis.com/maps/api/staticmap?center=" + latitude + ","  + longitude + "&markers=color:red%7C" + latitude + "," + longitude
                        + "&zoom=15&size=600x300&maptype=roadmap&sensor=false\"></img></a>";
            }

            // From here imgMap holds the whole wrapped template with the map markup substituted,
            // and it becomes the input to token replacement.
            imgMap = modifiedContent.replace("[MAP]", imgMap);

            Map<String, String> values = new HashMap<>();
            values.put("TITLE", mMap.getTitle());
            values.put("ADDRESS", mMap.getAddress());
            values.put("PHONE", mMap.getPhoneNumber());
            values.put("CONTENT", mMap.getContent());
            values.put("WEBSITE", mMap.getWebsite());

            // The ISHEADLINE token gets a value only for headline items; for other items it is
            // left in place for the later call that removes empty tokens.
            if (mMap.isHeadLine() ) {
                values.put("ISHEADLINE", String.valueOf(mMap.isHeadLine()));
            }

            modifiedContent = TokenSystem.replaceAttributes(imgMap, values);
            modifiedContent = TokenSystem.replaceExtendedAttributes(modifiedContent, mMap.getExtendedAttributes());

            renderring = TokenSystem.removeEmptyTokens(modifiedContent);
        }
        else
        {
            renderring = "<div class=\"content\">" + mMap.getContent() + "</div>";
        }

        renderring = renderring.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        renderring = renderring.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // The CRLF alternative is tried first, so "a\r\nb" yields one break, "a<br>b", rather than
        // two.
        renderring = renderring.replaceAll("(\r\n|\n)", "<br>");

        String html = DataManager.instance().getStringFromResources(R.raw.map_html);
        String customName = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace matches every "</style>", so the custom CSS block is appended after each
        // closing style tag in the resource.
        html = (customName != null) ? html.replace("</style>", "</style><style type=\"text/css\">" + customName + "</style>") : html;

        // Produces "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1,
        // minimum-scale=1", which fixes the page at device width and turns off zooming.
        html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // Pattern.quote is needed because the square brackets would otherwise be read as a regex
        // character class and match single characters rather than the token.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), "0px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), "0px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), 0.0f + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        //Title
        String titleFontFamily = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String title = Utils.fontCss(titleFontFamily, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String titleFontFace = Utils.fontFaceCss(titleFontFamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        //SubTitle
        String subTitleFontFamily = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subtitle = Utils.fontCss(subTitleFontFamily, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String subTitleFontFace = Utils.fontFaceCss(subTitleFontFamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        //Text
        String textFontFamily = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String text = Utils.fontCss(textFontFamily, textFontSize, textFontColor, mIsRtl ? "right" : "left");
        String textFontFace = Utils.fontFaceCss(textFontFamily, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        // All three @font-face blocks, one per line, replace a single [FONT-FACE] token.
        String allFonts = String.format("%s\n%s\n%s\n", titleFontFace, subTitleFontFace, textFontFace);
        html = html.replace("[FONT-FACE]", allFonts);

        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), title);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitle);
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), text);
        // The body font size token gets the same text size that was used in the text font CSS, in
        // pixels.
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), textFontSize + "px");
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // if 0 => link = subtitle font color
        if (linkColor == 0) linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));

        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorColorId = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"),   UiUtils.colorForCss(separatorColorId));

        String separatorType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorType);
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // The dir attribute is added only when the template contains exactly "<body>", a newline
        // and then the main div; any other spacing leaves the page without it.
        html = (mIsRtl) ? html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : html;
        // The content goes in last, so tokens that appear inside the place's own text are not
        // touched by the replacements above.
        html = html.replace("[CONTENT]", renderring);

        return html;
    }

    @Override
    public void imageRetrieved(String requestUrl, String absolutePath)
    {
        GBLog.i(TAG, "Image retrieved " + absolutePath);
        if (mWebView != null)
        {
            String javascriptString = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", requestUrl, "file://" + absolutePath, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + javascriptString);
            mWebView.loadUrl(javascriptString);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }
    
    /**
     * Runs only for a non-empty video id. The original link is saved before launch, and the player
     * starts under request code 101 on the activity, so the result goes to the activity and not to
     * this fragment. If no app can handle the intent, the service-missing dialog is shown under
     * request code 102.
     */
    private void startYoutubeStandAlonePlayer(String url, String toRecover)
    {
        if(url != null && url.length() != 0)
        {
            Intent youtubeIntent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), url);

            if (youtubeIntent != null)
            {
                urlYoutubeVideoToRecover = toRecover;
                getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);

                if (canResolveIntent(youtubeIntent))
                {
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(youtubeIntent, 101);
                }
                else
                {
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                }
            }
        }
    }

    /**
     * True only when at least one activity matches the intent; a null or empty result counts as
     * not resolvable.
     */
    private boolean canResolveIntent(Intent intent)
    {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * Returns the value of the marker parameter up to the next "?" or "&"; for example, a link
     * ending in "=abc123&t=5" yields "abc123". If the marker is absent it returns null, and the
     * caller then opens the internal browser.
     */
    private String getYoutubeUrl(String str)
    {
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(str);
        return matcher.find() ? matcher.group(1) : null;
    }
}
