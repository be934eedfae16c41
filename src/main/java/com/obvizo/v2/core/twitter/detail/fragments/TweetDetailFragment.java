/*
 * Renders one tweet as an HTML page in a WebView, framed by quote, twitter, reply and retweet
 * icons and a relative date, all styled from the section's settings. newInstance stores the
 * section id and tweet as arguments, and onCreate reads them back and builds the HTML once by
 * filling a raw template with fonts, colors and the linkified tweet text. onCreateView builds and
 * styles the views, and onStart sets up link handling, loads the HTML and sets the date. The HTML
 * and the views are kept in fields between these steps, so onStart relies on onCreate and
 * onCreateView having run.
 */
package com.obvizo.v2.core.twitter.detail.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class TweetDetailFragment extends Fragment {

    // DEBUG
    static final String    TAG = TweetDetailFragment.class.getSimpleName();

    // Data
    private GBTwitter      mTweet;
    /**
     * Built once in onCreate and loaded into the WebView on every onStart.
     */
    private String         htmlContent;

    // UI
    private WebView        mWebView;
    private TextView       date;
    private String         mSectionId;
    /**
     * Set in onCreate and used both for the CSS text alignment and for the date gravity.
     */
    private boolean        mIsRtl = false;

    /**
     * Empty constructor. Note that fragment must always have an empty
     * constructor
     */
    public TweetDetailFragment() {
        this.recoverBundle(getArguments());
    }

    /**
     * Recover the bundle saved in arguments
     * 
     * @param arguments
     */
    private void recoverBundle(Bundle arguments) {
        // Null arguments leave both fields untouched; newInstance is what supplies them.
        if (arguments != null) {
            mSectionId = arguments.getString("section_id");
            mTweet = arguments.getParcelable("tweet");
        }
    }

    /**
     * Uses this factory method to create a new instance of this fragment using
     * the provided parameters
     * 
     * @param sectionId
     *            : the section the tweet belongs to
     * @param tweet
     *            : the tweet to be displayed in this fragment
     * @return the fragment
     */
    public static TweetDetailFragment newInstance(String sectionId, GBTwitter tweet) {
        // The data travels in the arguments bundle, the tweet as a Parcelable, so it is there
        // again when the system recreates the fragment through the empty constructor.
        TweetDetailFragment fragment = new TweetDetailFragment();
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("tweet", tweet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The RTL flag must be known before formatHtml, which uses it to pick the text alignment.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // Formats the content and creates the web view content
        htmlContent = this.formatHtml();

        // Logs the whole html content
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = (View) inflater.inflate(R.layout.tweet_detail_classic_fragment, container, false);

        // Content
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        // The section margins become padding of the root view, so the colored container below is
        // drawn inside them.
        v.setPadding(marginLeft, marginTop, marginRight, marginBottom);

        ViewGroup mainContainer = (ViewGroup) v.findViewById(R.id.tweet_main_container);
        Bitmap backgroundBitmap = DataManager.instance().getBitmapFromResources(R.drawable.block_arrow2);
        // The block_arrow2 nine-patch is tinted with the section's detail list background color at
        // the configured opacity.
        Drawable backgroundDrawable = UiUtils.getNinePatchColored(backgroundBitmap, 
                UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        mainContainer.setBackground(backgroundDrawable);

        // the web view that will show the content of the tweet
        mWebView = (WebView) v.findViewById(R.id.tweet_webview);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(0x01000000);
        // Mixed-content mode only exists from API 21; this setting lets the page load resources
        // over both secure and plain HTTP.
        if (Utils.hasLollipop_API21())
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Quotes icons in top and bottom
        ImageView quote1 = (ImageView) v.findViewById(R.id.tweet_detail_quote1_icon);
        // Each icon is the settings bitmap at the section's configured URL, recolored with that
        // icon's normal color.
        Bitmap quote1BMP = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1ImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailQuoteicon1Normalcolor(mSectionId));
        quote1.setImageBitmap(quote1BMP);

        ImageView quote2 = (ImageView) v.findViewById(R.id.tweet_detail_quote2_icon);
        Bitmap quote2BMP = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2ImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailQuoteicon2Normalcolor(mSectionId));
        quote2.setImageBitmap(quote2BMP);

        // Twitter icons
        ImageView twitter = (ImageView) v.findViewById(R.id.tweet_detail_twitter_icon);
        Bitmap twitterBMP = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailTwittericonNormalcolor(mSectionId));
        twitter.setImageBitmap(twitterBMP);

        ImageButton reply = (ImageButton) v.findViewById(R.id.tweet_detail_reply_button);
        Bitmap replyBMP = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailReplyiconNormalcolor(mSectionId));
        reply.setImageBitmap(replyBMP);
        reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is read from mTweet at tap time and turned into a reply URL handed to
                // IntentUtils.doActionView; retweet below works the same way.
                String url = TwitterSharer.getReplyUrlForActionView(mTweet.getUnformattedId());
                IntentUtils.doActionView(v.getContext(), url);
            }
        });

        ImageButton retweet = (ImageButton) v.findViewById(R.id.tweet_detail_retweet_button);
        Bitmap retweetBMP = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2ImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailRetweeticon2Normalcolor(mSectionId));
        retweet.setImageBitmap(retweetBMP);
        retweet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = TwitterSharer.getRetweetUrlForActionView(mTweet.getUnformattedId());
                IntentUtils.doActionView(v.getContext(), url);
            }
        });

        // Date
        date = (TextView) v.findViewById(R.id.tweet_date);
        // The date uses the section's detail subtitle font, while the WebView text uses the title
        // font.
        GBSettingsFont dateFont = Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId);
        date.setTypeface(dateFont.getTypeFace());
        date.setTextColor(dateFont.getColor());
        date.setTextSize(dateFont.getSize());

        if (mIsRtl) {
            date.setGravity(Gravity.RIGHT);
        }

        return v;
    }

    @Override
    public void onStart() {
        // We give our HTML content to the webView
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        // Every link tapped in the page goes through shouldOverrideUrlLoading, which returns true
        // on every path, so the WebView itself never loads the link.
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any exception from link handling is only logged, and the URL is still reported
                // as handled.
                try {
                    // process urls and intercept
                    GBLinkContextBundle linkContext = GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId);
                    // Links recognized as internal are handled by GBLinksManager; anything else is
                    // handed to doActionView.
                    if (GBLinksManager.instance().processInternalLink(url, linkContext)) {
                        return true;
                    }

                    // Process the URL otherwise
                    IntentUtils.doActionView(getActivity(), url);

                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // An empty array gives this client no JavaScript interface names.
                return new String[0];
            }
        });
        // Loading with the app base URL makes relative URLs in the template resolve against it;
        // the date is set here, so the relative age text is recomputed each time the fragment
        // starts.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
        date.setText(mTweet.getAgoString());
        super.onStart();

    }

    /**
     * Here we format the tweet into an html content that we will display in the
     * webView. It uses an html template, and modify its content regarding the
     * tweet information we have
     * 
     * @return Content of the html view
     */
    private String formatHtml() {
        // Fixes the viewport to the device width with zoom disabled; it replaces [VIEWPORT] in the
        // tweet_html template.
        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        String path = DataManager.instance().getStringFromResources(R.raw.tweet_html);

        path = path.replace("[VIEWPORT]", viewport);

        // COLORS AND FONTS
        GBSettingsFont normalFontData = Settings.getGbsettingsSectionDetailTitlefont(mSectionId);
        String fontType = normalFontData.getFontType();
        String urlFont = normalFontData.getUrlFont();
        int textColor = normalFontData.getColor();
        float textSize = normalFontData.getSize();
        String font = Utils.fontCss(fontType, textSize, textColor);
        // Each font becomes a CSS rule plus an @font-face rule pointing at the absolute URL of its
        // font file.
        String fontFaceCSS = Utils.fontFaceCss(fontType, DataManager.instance().getItemsAbsoluteUrl(urlFont));

        // Link font datas
        GBSettingsFont linkFontData = Settings.getGbsettingsSectionsDetailLinkfont(mSectionId);
        int linkColor = linkFontData.getColor();
        // fontType, textSize and textColor are reused for the link font from here, so textColor
        // ends equal to linkColor.
        fontType = linkFontData.getFontType();
        urlFont = linkFontData.getUrlFont();
        textColor = linkFontData.getColor();
        textSize = linkFontData.getSize();
        String linkFont = Utils.fontCss(fontType, textSize, textColor);
        String linkFontFaceCSS = Utils.fontFaceCss(fontType, DataManager.instance().getItemsAbsoluteUrl(urlFont));

        // Right aligned fonts for RTL sections
        if (mIsRtl) {
            // The link font can reuse the variables, which now hold link values, but the body font
            // is rebuilt from normalFontData because those variables no longer hold its values.
            linkFont = Utils.fontCss(fontType, textSize, textColor, "right");
            font = Utils.fontCss(normalFontData.getFontType(), normalFontData.getSize(), normalFontData.getColor(), "right");
        }

        // Replace in html
        path = path.replace("[FONT-FACE]", String.format("%s\n%s", fontFaceCSS, linkFontFaceCSS));
        // Pattern.quote is needed since replaceAll takes a regex, and unquoted brackets would form
        // a character class matching single letters such as any T, E or X.
        path = path.replaceAll(Pattern.quote("[TEXTFONT]"), font);
        path = path.replaceAll(Pattern.quote("[LINKFONT]"), linkFont);

        // Replace [LINKCOLOR]
        path = path.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // CONTENT
        StringBuilder contentStrBuilder = new StringBuilder(escapeTags(mTweet.getContent()));
        // Build the html links, hashtags and mentions
        String replace = "<a href=\"$1\">$1</a>";
        // The tweet text is escaped first so the only tags are the anchors added here. URLs are
        // wrapped first: a run of URL characters, a dot, a two-to-four lowercase-letter ending and
        // an optional path; for example example.com/a becomes an anchor whose href and text are
        // both example.com/a.
        String result = contentStrBuilder.toString().replaceAll("([-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/?[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?)", replace);
        // The lookahead skips any match whose next tag is a closing anchor, that is text inside an
        // anchor built above, such as a # in a linked URL; for example #news becomes an anchor to
        // the search page for %23news, %23 being the encoded #.
        result = result.replaceAll("#([a-zA-Z0-9_-]+)(?![^<]*</a>)", "<a href=\"https://twitter.com/#!/search/%23$1\">#$1</a>");
        // The same lookahead applies; for example @bob becomes an anchor to the page for bob.
        result = result.replaceAll("@([a-zA-Z0-9_]+)(?![^<]*</a>)", "<a href=\"https://twitter.com/#!/$1\">@$1</a>");

        path = path.replace("[CONTENT]", result);

        // And returns the final content
        return path;
    }

    /**
     * Encodes the tag delimiters of a plain text so that it is displayed as text in the html content
     *
     * @param text the plain text
     * @return the text with encoded tag delimiters
     */
    private static String escapeTags(String text) {
        // A tweet without content yields an empty string, so the page shows no text rather than
        // failing.
        if (text == null) {
            return "";
        }
        // Only angle brackets are encoded; ampersands, quotes and existing entities pass through
        // unchanged.
        return text.replace("<", "&lt;").replace(">", "&gt;");
    }

}
