/*
 * Shows one video's detail page as generated HTML in a WebView and routes the page's video taps to
 * the right player. onCreate reads the fragment arguments and the cached video, then fills a raw
 * HTML template from section settings. onStart sets up the WebView, loads that HTML and registers
 * the JavaScript bridges. Once the page has loaded, the thumbnail and photos are requested, and
 * each one arrives back through imageRetrieved, which pushes it into the page. Taps on a video
 * come back through the "Android" bridge into openVideo. Results from the player activities return
 * through onActivityResult.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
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
 * Implements ImageListener so DataManager can hand back downloaded images, and the scroll callback
 * so WebView scrolling reaches the host activity.
 */
public class VideoDetailClassicFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
    
    static final String TAG = VideoDetailClassicFragment.class.getSimpleName();

    /** The padding left of the content.*/
    private int mPaddingLeft=8; //in dp

    /** The padding right of the content.*/
    private int mPaddingRight=8; //in dp 

    /** The padding top of the content.*/
    private int mPaddingTop = 0; //in dp

    /** The padding bottom of the content.*/
    private int mPaddingBottom = 0; //in dp

    /** The margin top of the content.*/
    private int mMarginTop = 0;

    /** The id of the section*/
    private String mSectionId;

    /** The id of the video*/
    private String mVideoId;
    
    /** The subtype of the video*/
    private String mVideoSubType;
    
    /** The htmlContent*/
    private String htmlContent;

    /** Were the images already requested for the loaded page ?*/
    private boolean imagesRequested;

    /**
     * Extra bottom space in pixels, read from the "padding_bottom" argument; formatHtml converts
     * it to dp before adding it to mPaddingBottom.
     */
    private int mAditionnalPaddingBottom;
    
    //The webview
    private ObservableWebView mWebView;
    
    /**
     * Passed as the third argument of the page's fadeIn function for each image that arrives.
     */
    private static int  FADE_IN_TIME   = 100;
    private static int  BORDER_WIDTH   = 1;
    
    /**The density of the device screen, used to convert dp to px*/
    private float screenDensity;

    //The displayed video
    private GBVideo mVideo;
    /**
     * Read from shared preferences in recoverBundle; -1 means no stored value, and onPageFinished
     * only pushes it to the page when it is nonzero.
     */
    private int mTextFontSize;

    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    
    /** Does the section use the right-to-left layout ?*/
    private boolean mIsRtl = false;
    

    /**
     * recoverBundle reads nothing when the bundle is null; onCreate calls it again once the
     * arguments set by newInstance are available.
     */
    public VideoDetailClassicFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Only the video's id and subtype go into the arguments; the video object itself is looked up
     * again from the DataManager cache in recoverBundle.
     */
    public static VideoDetailClassicFragment newInstance(String sectionId, GBVideo video, int textSize, int paddingBottom, final RelativeLayout wvContainer) {
        VideoDetailClassicFragment f = new VideoDetailClassicFragment();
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
     * Must run before any Settings lookup, because those calls are keyed by mSectionId.
     */
    private void recoverBundle(final Bundle bundle) {

        if ( bundle != null ) {
                
               mSectionId = bundle.getString("section_id");
               mVideoId = bundle.getString("video_id");
               mVideoSubType = bundle.getString("subtype");
               mAditionnalPaddingBottom = bundle.getInt("padding_bottom");

               // A stored user choice wins; the host activity's article text size is only the
               // fallback when the preference is still -1. With any other host activity the value
               // stays -1.
               mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Activity.MODE_PRIVATE).getInt("textSize", -1);
               if(mTextFontSize == -1) {
                       if (getActivity() instanceof VideoDetailActivity) {
                               mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
                       } else if (getActivity() instanceof BookmarkDetailActivity) {
                               mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                       }
               }

               // Can be null if the id is not in the detail cache; formatHtml and onPageFinished
               // both check for that.
               mVideo = (GBVideo)DataManager.instance().getItemFromCacheForDetails(mVideoId);

        }
        
    }

    /**
     * setFontSize is a JavaScript function defined by the loaded page, so this only has an effect
     * once the page exists. Before the view is created only the field changes, and formatHtml or
     * onPageFinished use it later.
     */
    public void updateFontSize(int textSize) {
        
        mTextFontSize = textSize;
        
        if ( mWebView != null ) {
            mWebView.loadUrl( "javascript:setFontSize("+textSize+");" );
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The margin and RTL settings below, and formatHtml, all depend on the section id and
        // video that this call sets.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        mMarginTop  = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        Resources res = getResources();
        screenDensity=res.getDisplayMetrics().density;
        // Densities below 1 truncate to 0 here, so for example 0.75 becomes 1. This keeps later
        // divisions by screenDensity from blowing up.
        screenDensity = ((int)(screenDensity) == 0) ? 1 : screenDensity;
        
        // Built once per onCreate; loadWV and onPageFinished later edit this same string.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Maps photo id to URL in the video's order. Null entries are skipped, and when an id
        // repeats, its later URL replaces the earlier one.
        LinkedHashMap<String, String> images = new LinkedHashMap<String, String>();
        
        if ((mVideo!=null) && (mVideo.getImages()!=null) && (mVideo.getImages().size()!=0)) {
                    for (int i = 0; i < mVideo.getImages().size(); i++) {
                               if(mVideo.getImages().get(i)!=null)
                                           images.put(mVideo.getImages().get(i).getId(), mVideo.getImages().get(i).getUrl());
                    }
        }
        
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);
    	
    	mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
        // Makes this fragment receive onScroll, which it passes on to the host activity.
        mWebView.addOnScrollChangedCallback(this);
        
        return v;
    }
    
    @Override
    public void onStart() {

        // Reset on every start so that a page reloaded here asks for its images again when it
        // finishes loading.
        imagesRequested = false;
        
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        
        
        // Needs JavaScript because the template, the font-size call, fadeIn and both bridges all
        // run script in the page.
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> imgUrls = mVideo != null ? mVideo.getImages() : null;
  
                if (!imagesRequested && mVideo != null) {
                 // Call async to retrieve the thumbnail
                    GBVideo video = mVideo;
                    // The screen width is the target width for every image request below; each
                    // request's tag is the id that imageRetrieved later hands to fadeIn.
                    Point pt = UiUtils.getScreenDimensions(GBApplication.getAppContext());
                    DataManager.instance().getItemPhoto(video.getId(), video.getLargeThumbnail(), VideoDetailClassicFragment.this, pt.x, 10);
                 
                 
                    if (imgUrls!=null) {
                        //Retrieve images for the video
                        for (GBItemPhoto photo : imgUrls) {
                               if (Utils.isStringValid(photo.getUrl())) {
                                  // Pattern.quote makes the URL match literally. Because the edit
                                  // goes into the stored htmlContent and not the page on screen,
                                  // it only affects the next loadWV.
                                  htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
                                  DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), VideoDetailClassicFragment.this, pt.x, 10);
                               }
                        }
                    }
                    imagesRequested = true;
                }
                
                // Applied after load because the page's setFontSize function exists only then.
                if ((mTextFontSize != 0)) {
                        updateFontSize(mTextFontSize);
                }
            
                Utils.handleDetailIframes(mWebView, mSectionId);    
                
                super.onPageFinished(view, url);
            }
    
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true in every case, so the WebView never navigates by itself. A link
                // either opens a native screen through GBLinksManager or falls back to the
                // internal browser, and any exception is only logged.
                if (url != null && url.length() > 0) {

                    try {
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            //Nothing to do, we opened a native  activity
                        } else {
                            //Open url in internal browser
                            NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
                            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
                        }
                    } catch (Exception e) {
                           GBLog.w(TAG, e.getMessage());
                    }
                }
                
                return true;
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names match the two bridges added with addJavascriptInterface below.
                return new String[] { "GalleryPicture","Android" };
            }
        });
        
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        
        // The top padding in pixels is the collapsed navbar height plus the section margin
        // converted from dp. For example, 168 px plus 8 dp at density 3 gives 192 px.
        loadWV(NavbarUtils.getCollapsedNavbarHeight(mSectionId) +( (int) (mMarginTop * screenDensity) ));

        mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "Android");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setBackgroundColor(0);

        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        super.onStart();
    }   
    
    //Loads the html content in the WebView with the given top padding
    private void loadWV(final int paddingTopToApply) {
        
        // The regex accepts any number, so a later call rewrites a value that an earlier call
        // already set. The pixel value is divided by density to get CSS px; for example, 192 / 3 =
        // 64px.
        if (htmlContent != null) {
        	
           screenDensity=(screenDensity==0)?1:screenDensity;
           htmlContent = htmlContent.replaceFirst("padding-top:\\d+px","padding-top:"+(int)(paddingTopToApply/screenDensity)+"px");
           mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);            
        }       
    }
    
    /**
     * Exposed to page script as "Android"; the page calls openVideo with the URL and whether the
     * native player can handle it.
     */
    public class WebAppInterfaceVideo {     
           WebAppInterfaceVideo(Context c) {
           }            
         
           @JavascriptInterface
           public void openVideo(String url, boolean isUrlSupported) {
               VideoDetailClassicFragment.this.openVideo(url, isUrlSupported);
           }
    }
    
    /**
     * Any music service is stopped before playback. Supported URLs, unless the subtype is
     * "wmaker", go to VideoPlayerActivity. Otherwise the first match wins: a Youtube subtype,
     * wmaker, dailymotion, then a plain external view when no YouTube id is embedded in the URL,
     * and last the standalone player with that id.
     */
    private void openVideo(String url, boolean isUrlSupported) {

        Utils.stopMusicService();

        String urlYoutube = getYoutubeUrl(url);
        boolean isWmaker = ((mVideoSubType != null) && mVideoSubType.equals("wmaker"));
        
        if (isUrlSupported && !isWmaker) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("player_url", url);
            intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
            // Request code 1 matches the check in onActivityResult, which retries through the
            // non-native branch.
            getActivity().startActivityForResult(intent, 1);
        } 
        else {
             if (mVideo.getSubtype().contentEquals("Youtube")) {
                startYoutubeStandAlonePlayer(mVideo.getUnformattedId(),url);
             } else if (isWmaker) {
                IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
             } else if (mVideo.getSubtype().contentEquals("dailymotion")) {
                DailymotionVideoPlayerActivity.startActivity(getActivity(), url);
             }
             else if (urlYoutube == null || urlYoutube.length()==0) {
                             // Used for any URL whose embedded YouTube id is missing or empty.
                             IntentUtils.doActionView(getActivity(), url);
             }
             //Youtube
             else {
                 startYoutubeStandAlonePlayer(urlYoutube, url);
             }
        }
     
    }

    /**
     * Returns the value of the query parameter named in REGEX, stopping at the next "?" or "&", or
     * null when it is absent. For example, "...?x=1&" + that name + "=abc12&y=2" yields "abc12".
     */
    private String getYoutubeUrl(String urlMixed){

        String urlYoutubeTarget = null;
        String REGEX = "goodbarberyoutube=([^?&]+)";

        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(urlMixed);
        if (matcher.find()) {
            urlYoutubeTarget = matcher.group(1);
        }

        return urlYoutubeTarget;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // A RESULT_OK from the native player sends the same URL back through openVideo with
        // isUrlSupported false, so the fallback players get a try.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            openVideo(data.getStringExtra("player_url"), false);
        }

        // 101 is the code used by startYoutubeStandAlonePlayer.
        if (requestCode == 101) {

            if( resultCode != Activity.RESULT_OK ) {
                // Retrieve the error that occurred
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);

                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }
                
                // Whatever the error type, the video's own URL is then opened with an external
                // view action.
                if( mVideo != null ) {
                       IntentUtils.doActionView(getActivity(), mVideo.getUrl());
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Order matters here. Every placeholder is filled first, and the article content goes in last,
     * so text inside the article is never taken for a placeholder.
     */
    private String formatHtml(){

        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        // The bottom padding argument is converted from pixels to dp and added onto the field's
        // current value.
        mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        String content = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        // With no cached video, the content is empty but the page chrome is still built.
        content = mVideo == null ? "" : mVideo.replaceTagsInString(content);

        // Plain text rewrites: they touch only tags written exactly as "<img " or "<iframe " with
        // a single space.
        content = content.replaceAll("<img ","<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ","<iframe max-width=\"100%\" height=auto ");

        //add br linebreaks in html
        content = content.replaceAll("(\r\n|\n)", "<br>");

        String html = DataManager.instance().getStringFromResources(R.raw.video_html);

        String  customCss   = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if(customCss != null){
            // String.replace changes every "</style>", so the custom CSS lands after each style
            // block in the template.
            html  = html.replace("</style>", "</style><style type=\"text/css\">"+ customCss +"</style>");
        }

        boolean hidephotos  = Settings.getGbsettingsSectionDetailHidephotos(mSectionId);
        if(hidephotos){
            // Runs after the custom CSS step, so this rule goes in before each closing style tag,
            // including the custom block's own.
            html  = html.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        html = html.replace("[VIEWPORT]", viewport)
                .replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft+"px")
                .replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight+"px")
                .replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop+"px")
                .replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom+"px")
                .replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft+"px")
                .replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight+"px")
                .replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop+"px")
                .replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom+"px");

        String  font      = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        // Under RTL, the title, subtitle and body text are all forced to right alignment, whatever
        // the section setting says.
        String titleFont    = Utils.fontCss(font, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String titleFontUrl    = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);
        String titleFontFace = Utils.fontFaceCss(font,DataManager.instance().getItemsAbsoluteUrl(titleFontUrl));

        font      = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subtitleFont    = Utils.fontCss(font, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String subTitleFontUrl    = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
        String subTitleFontFace = Utils.fontFaceCss(font,DataManager.instance().getItemsAbsoluteUrl(subTitleFontUrl));

        font        = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textColor  = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String align = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        // The body font uses the current mTextFontSize, which may still be -1 when no size was
        // found.
        String textFont = Utils.fontCss(font, mTextFontSize , textColor, align);
        String textFontUrl    = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
        String textFontFace = Utils.fontFaceCss(font,DataManager.instance().getItemsAbsoluteUrl(textFontUrl));
        String fontFace = String.format("%s\n%s\n%s\n", titleFontFace, subTitleFontFace, textFontFace);


        html = html.replace("[FONT-FACE]",fontFace)
                .replaceAll(Pattern.quote("[TITLEFONT]"), titleFont)
                .replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFont)
                .replaceAll(Pattern.quote("[TEXTFONT]"), textFont)
                .replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize+"px");



        // Links reuse the subtitle font color.
        int linkColor  = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));


        int backColor  = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float opacity   = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        // Background color and opacity are merged into one color value before the CSS conversion.
        backColor   =   UiUtils.addOpacity(backColor,opacity);
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backColor));

        linkColor  = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"),UiUtils.colorForCss(linkColor))
                            .replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH+"px");

        linkColor  = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"),UiUtils.colorForCss(linkColor));

        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        String borderType = UiUtils.borderTypeForCss(separatorType);
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), borderType);

        align  = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        // A centered title/info layout gives the separator auto side margins, which centers it;
        // any other alignment uses 0.
        html = align.equals("center")? html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto"): html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"),"0");

        html = html.replace("[BLOCKQUOTE]",mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // Only matches the template's exact body/div text, newline included; if the template
        // differs, no dir attribute is added.
        html = mIsRtl ? html.replace("<body>\n<div class=\"main\">","<body>\n<div class=\"main\" dir=\"rtl\">") : html;
        html = html.replace("[CONTENT]", content);


        return html;
    }

    @Override
    public void imageRetrieved(final String tag, final String path) {
         GBLog.i(TAG, "Image retrieved " + path);
         if ( mWebView != null) {
             String filePath = "file://"+path;
             
             // Locale.US keeps the %d numbers in ASCII digits in the script whatever the device
             // locale is.
             String jsFadeInCall = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", tag, filePath, FADE_IN_TIME, -1);
             GBLog.d(TAG, "Load image in Webview : "    + jsFadeInCall );
             mWebView.loadUrl(jsFadeInCall);
         }       
    }
    
    /**
     * An empty or null id does nothing at all. If no app can resolve the intent, an error dialog
     * is shown and the video URL is handed to another app.
     */
    private void startYoutubeStandAlonePlayer(final String videoId, final String videoUrl) {
        if(  videoId == null || videoId.length() == 0 ) {
               return;
        }

        final Intent intent = YouTubeStandalonePlayer.createVideoIntent( getActivity(), getActivity().getString(R.string.maps_api_key), videoId);
        if ( intent != null ) {
               if( Utils.canResolveIntent(getActivity(), intent) ) {
                       Utils.stopMusicService();        
                       // Started with code 101, which onActivityResult handles on failure.
                       getActivity(). startActivityForResult(intent, 101);
               } else {
                       // Could not resolve the intent - must need to install or update the YouTube API service.
                       YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                       // Open video in other app
                       IntentUtils.doActionView(getActivity(),videoUrl);
               }
        }
    }
    
    @Override
    public void onScroll(int l, int t) {
        
        if (getActivity() != null) {
            if (getActivity() instanceof VideoDetailActivity) {
                ((VideoDetailActivity) getActivity()).onScroll(l,t);
            }
            if (getActivity() instanceof BookmarkDetailActivity) {
                ((BookmarkDetailActivity) getActivity()).onScroll(l,t);
            }
        }
    }
    
    public String getSectionId() {
        return mSectionId;
    }
    
    /**
     * Only valid once onCreateView has set mWebView.
     */
    public int getScrollY(){
        return mWebView.getScrollY();
    }

    
}
