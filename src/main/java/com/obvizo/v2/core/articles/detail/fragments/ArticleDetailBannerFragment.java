/*
 * Shows one article as a WebView page under a collapsing header image. onCreate resolves the
 * article from the cache by the id in its arguments, builds the whole page by filling a raw HTML
 * template with section settings, and picks a header image from the featured id, the first array
 * photo or the first img tag. onCreateView sizes the header and links it to the photo gallery, and
 * onStart configures the WebView and loads the page. When the page finishes loading, each
 * referenced photo is requested and arrives through imageRetrieved, where JavaScript fades it in.
 * Scroll events shrink the header and are forwarded to the host activity, and link taps go to
 * internal links, a YouTube player, the in-app browser or a view intent.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

/**
 * Receives retrieved photos from DataManager as an image listener and WebView scroll offsets as a
 * scroll callback.
 */
public class ArticleDetailBannerFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback
{
    static final String TAG = ArticleDetailBannerFragment.class.getSimpleName();

    private ObservableWebView mWebView;
    private RelativeLayout mImageHeaderContainer;
    private ImageView imageHeader;

    /**
     * Starts true and is cleared whenever no usable header image is found. formatHtml reads it to
     * choose the top margin, and onScroll reads it to decide whether offsets are shifted and the
     * header resized.
     */
    private boolean hasHeaderImage;
    /**
     * Reset on each onStart and set after the first onPageFinished pass, so photos are requested
     * only once per page load.
     */
    private boolean imagesRequested;

    /**
     * Zero or negative means unresolved. recoverBundle fills it from shared preferences first,
     * then the arguments, then the host activity.
     */
    private int mTextFontSize = 0;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    protected String mHtmlTemplate;
    protected GBArticle mArticle;
    protected String mSectionId;
    private String mArticleId;
    private String mHtmlContent;
    private int navbarHeight;
    private float screenDensity;

    private static int FADE_IN_TIME = 100 ;

    /**
     * Pixel offset of the header below an opaque navbar. It stays 0 when the navbar is transparent
     * or the fragment is the no-navbar subclass.
     */
    protected int imageContainerTopMargin = 0 ;
    /**
     * Header height in pixels. It starts at 1 and is replaced in onCreate.
     */
    private float imageContainerInitialHeight = 1f ;

    private int mPaddingLeft    = 8 ;
    private int mPaddingRight   = 8 ;
    private int mPaddingTop     = 8 ;
    private int mPaddingBottom  = 0 ;
    /**
     * Extra bottom space in pixels from the arguments. formatHtml converts it to dp and adds it to
     * mPaddingBottom.
     */
    private int mAditionnalPaddingBottom = 0 ;
    private static int BORDER_WIDTH = 1;

    /**
     * URL of the last YouTube link opened. It is copied into the arguments so it survives
     * recreation, and it is opened with a view intent if the player fails.
     */
    private String urlYoutubeVideoToRecover ;
    private Handler mHandler;

    private boolean mIsRtl = false;
	private String mHeaderImageUrl = null;
	/**
	 * Gallery key of the header image. It becomes "header" when the URL has no entry in the
	 * gallery map.
	 */
	private String mHeaderImageId = null;

	public ArticleDetailBannerFragment()
	{
	    hasHeaderImage = true;
		mHandler = new Handler();

		// Arguments have not been set yet during construction, so recoverBundle receives null here
		// and changes nothing. onCreate repeats the call once the arguments exist.
		recoverBundle(getArguments());
	}

    /**
     * Restores state from the arguments bundle. Only the article id is stored there, so the
     * article object itself must come from the DataManager detail cache.
     */
    private void recoverBundle(Bundle bundle)
    {
        if (bundle != null)
        {
            mSectionId = bundle.getString("section_id");
            mArticleId = bundle.getString("article_id");

            try
            {
                // A failed lookup is only logged and leaves mArticle null. onCreate then uses an
                // empty page.
                mArticle = (GBArticle) DataManager.instance().getItemFromCacheForDetails(mArticleId);
            }
            catch (Exception ex)
            {
                GBLog.e(TAG, "Article could not be recovered");
            }

            mAditionnalPaddingBottom = bundle.getInt("padding_bottom");
            urlYoutubeVideoToRecover = bundle.getString("youtubeUrlRecover");
            mHtmlTemplate = bundle.getString("htmlTemplate");

            // Needs an attached activity. The saved user preference wins, and the value passed at
            // creation and the host activity's article text size are fallbacks, each used only
            // while the size is still non-positive.
            mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);

            if (mTextFontSize <= 0)
            {
                mTextFontSize = bundle.getInt("text_size", -1);

                if (mTextFontSize <= 0)
                {
                    if (getActivity() instanceof ArticleDetailActivity)
                    {
                        mTextFontSize = ((ArticleDetailActivity)getActivity()).getmArticleTextSize();
                    }
                    else if (getActivity() instanceof BookmarkDetailActivity)
                    {
                        mTextFontSize = ((BookmarkDetailActivity)getActivity()).getmArticleTextSize();
                    }
                }
            }
        }
    }

    /**
     * Builds the fragment through buildArgumentsBundle so the state is in the arguments and is
     * restored by the framework on recreation.
     */
    public static ArticleDetailBannerFragment newInstance(String sectionId, GBArticle article, int textFontSize, int additionnalPaddingBottom, String htmlTemplate)
    {
    	ArticleDetailBannerFragment f = new ArticleDetailBannerFragment();

        f.setArguments(f.buildArgumentsBundle(sectionId, article, textFontSize, additionnalPaddingBottom, htmlTemplate));
        return f;
    }

    /**
     * Protected so subclasses can build their own bundle. When no template is given, the section's
     * configured detail template is stored instead.
     */
    protected Bundle buildArgumentsBundle(String sectionId, GBArticle article, int textFontSize, int additionnalPaddingBottom, String htmlTemplate)
    {
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putString("article_id", article.getId());
        bundle.putInt("text_size", textFontSize);
        bundle.putInt("padding_bottom", additionnalPaddingBottom);
        bundle.putString("htmlTemplate", htmlTemplate != null ? htmlTemplate : Settings.getGbsettingsSectionDetailHtmltemplate(sectionId));

        return bundle;
    }

    /**
     * Before the view exists, this only records the size, and onPageFinished applies it later.
     * Afterwards it calls the page's setFontSize JavaScript function directly.
     */
    public void updateFontSize(int size)
    {
        mTextFontSize = size;

        if (mWebView != null)
        {
            mWebView.loadUrl("javascript:setFontSize(" + size + ");");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        // Guards the divisions in formatHtml: a density below 1, such as 0.75, truncates to 0 and
        // is replaced by 1.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

		if (getActivity() != null)
		{
            // The header keeps a 3:2 ratio to the screen width. For example, a 1080 px wide screen
            // gives 720 px.
            imageContainerInitialHeight = UiUtils.getScreenWidth(getActivity()) / 1.5f;
		}
		else
		{
            imageContainerInitialHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
		}

		// Shifts the header below the collapsed navbar only when the navbar hides content, and
		// never in the no-navbar subclass.
		if (!NavbarUtils.isNavbarTransparent(mSectionId) && !(this instanceof ArticleDetailBannerNoNavbarFragment))
		{
            imageContainerTopMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		}

        if (mArticle != null)
        {
        	// Must run before onCreateView, because it decides hasHeaderImage, mHeaderImageUrl and
        	// mHeaderImageId, which the view setup reads.
        	mHtmlContent = formatHtml();

			GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        }
        else
        {
        	mHtmlContent = "";
            GBLog.e(TAG, "Article was not initialized");
        }

        // Maps photo id to URL in article order for the gallery interface. Null entries are
        // skipped, and a repeated id keeps its first position but takes the later URL.
        LinkedHashMap<String, String> list = new LinkedHashMap<>();

        if (mArticle != null && mArticle.getImages() != null && mArticle.getImages().size() != 0)
		{
			int size = mArticle.getImages().size();

			for (int i = 0; i < size; i++)
			{
				if (mArticle.getImages().get(i) != null)
				{
					list.put(mArticle.getImages().get(i).getId(), mArticle.getImages().get(i).getUrl());
				}
			}
		}

        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), list, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        GBLog.i(TAG, "onCreateView: " );

    	View v = inflater.inflate(R.layout.article_content_detail_banner_fragment, container, false);

        mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);

		// Routes WebView scrolling into onScroll, which drives the header collapse and the
		// activity's navbar.
		mWebView.addOnScrollChangedCallback(this);

        // no long click on the webView
        mWebView.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                // Returning true consumes the long press, so no text selection or context menu
                // appears.
                return true;
            }
        });

        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    	imageHeader = (ImageView) v.findViewById(R.id.image_header);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mImageHeaderContainer = (RelativeLayout) v.findViewById(R.id.image_header_container);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
        // Applies the height and top margin computed in onCreate, so the page's top margin in
        // formatHtml matches the header on screen.
        lp.height = (int) imageContainerInitialHeight ;
        lp.topMargin = imageContainerTopMargin ;
        mImageHeaderContainer.setLayoutParams(lp);

        // An empty or missing header URL means formatHtml found no header image, so the container
        // is hidden below.
        if (mHeaderImageUrl == null || mHeaderImageUrl.length() == 0)
        {
            hasHeaderImage = false;
		}
		else
        {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);

            // When the URL came from content HTML without an id, the id is looked up by URL in the
            // images array. There is no break, so the last matching photo wins.
            if (mHeaderImageId == null && mArticle != null)
            {
                for (int i = 0; i < mArticle.getImages().size(); i++)
                {
                    if (Utils.isStringValid(mArticle.getImages().get(i).getUrl()) &&
                    		mArticle.getImages().get(i).getUrl().equals(mHeaderImageUrl))
					{
						mHeaderImageId = mArticle.getImages().get(i).getId();
					}
				}
			}

            // A header URL with no entry in the gallery map, including a null id, is added under
            // the key "header" at the front. The map is rebuilt so the other entries keep their
            // order. For example, {a, b} becomes {header, a, b}.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId))
            {
                LinkedHashMap<String, String> list = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
                mOpenPhotoJavascriptInterface.getmList().putAll(list);
                mHeaderImageId = "header";
            }

            imageHeader.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the gallery at the header image and passes the header's current
                    // height.
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                }
            });
        }

        if (!hasHeaderImage)
        {
            mImageHeaderContainer.setVisibility(View.GONE);
        }

        return v;
    }
    
    @Override
    public void onStart()
    {
    	// A fresh start reloads the page, so photos must be requested again.
    	imagesRequested = false;
        // The screen width in pixels is used as the requested width of every photo.
        Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
				List<GBItemPhoto> list = null;

				if (mArticle != null)
				{
					list = mArticle.getImages();
				}
				else
				{
					GBLog.e(TAG, "Article was not initialized");
				}

                // Reapplies the font size after each load, since the page starts with the size
                // baked in by formatHtml.
                if (mTextFontSize != 0)
                {
                    updateFontSize(mTextFontSize);
                }

				Utils.handleDetailIframes(mWebView, mSectionId);

                if (list != null && !imagesRequested)
				{
		            for (GBItemPhoto p : list)
					{
                        if (!Utils.isStringValid(p.getUrl()))
							continue;

                		// Requests only photos whose id occurs in the page. Stripping the URL from
                		// mHtmlContent affects the next loadWV, not the page already shown, and
                		// each result comes back through imageRetrieved.
                		if (mHtmlContent.contains(p.getId()))
						{
                            mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(p.getUrl()), "");

                            DataManager.instance().getItemPhoto(p.getId(),
															    p.getUrl(),
																ArticleDetailBannerFragment.this,
                        			                            screenSizePixels.x,
																10);
						}
					}

		            // Set after the loop, so later onPageFinished calls in the same start do not
		            // issue duplicate requests.
		            imagesRequested = true;
				}

                super.onPageFinished(view, url);
            }


			@Override
			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);

				GBLog.d(TAG, " loading resource : " + url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
                // Every URL is consumed (the method returns true), so the WebView never navigates
                // away itself. An empty URL is ignored.
                if (url != null && url.length() > 0)
                {
					try
					{
		                // 1- Obvizo internal Link
		                if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)))
		                	return true;

		                // 2- Handle YouTube URLs.
		                String youTubeVideoId = getYoutubeUrl(url);

		                if (youTubeVideoId != null)
		                {
		                	startYoutubeStandAlonePlayer(youTubeVideoId, url);
		                }
						// 3- If it is a web url (http / https / ....) we open it in our browser
						else if (URLUtil.isValidUrl(url))
						{
							IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
						}
						// 4- Else we try to open it in another app
						else
						{
							IntentUtils.doActionView(getActivity(), url);
						}
					}
					catch (Exception ex)
					{
						// Routing failures are only logged, and the URL is still consumed.
						GBLog.e(TAG, ex.getMessage(), ex);
					}
                }

                return true;
			}

            @Override
            protected String[] getJavascriptInterfaceNames()
            {
                // These names match the two interfaces registered below.
                return new String[]{"GalleryPicture", "VideoHTML5"};
            }
        });

        mWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is required for setFontSize, fadeIn and the gallery and video interfaces.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Registered before loadWV so scripts in the page can call them as soon as it loads.
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setBackgroundColor(0x01000000);

		if (Utils.hasLollipop_API21())
		{
			// Mixed-content mode exists only from API 21.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

        // Loads last, after the clients, settings and interfaces are in place.
        loadWV();

        super.onStart();
    }

	@Override
	public void onPause()
	{
		super.onPause();
		// Pauses the WebView together with the fragment.
		mWebView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resumes the WebView together with the fragment.
		mWebView.onResume();
	}


	private void loadWV()
    {
        // The app base URL lets relative links and resources in the generated HTML resolve.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), mHtmlContent, "text/html", "UTF-8", null);
    }
    
    /**
     * Fills two templates. The section template wraps the article content at [CONTENT], and the
     * raw article_html receives margins, paddings, fonts, colours and then that content. It needs
     * a non-null mArticle and mHtmlTemplate.
     */
    protected String formatHtml()
    {
        GBLog.i(TAG, "formatHtml " );
        String htmlContent;

        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // Converts the extra pixel padding with UiUtils and adds it to the base bottom padding.
        mPaddingBottom = (int) (mPaddingBottom + UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity()));

        // Picks the header image first, which removes or hides it in the content and sets
        // hasHeaderImage before the margins below are computed.
        String content = getFirstImageAndReplaceInHTML(mArticle.getContent());

        String t = mHtmlTemplate.replace("[CONTENT]", content);

        String tags = mArticle.replaceTagsInString(t);

        // Adds the attributes to every img tag in the filled template.
        String contentToUse = tags.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        // Turns each CRLF or LF into a line break tag.
        contentToUse = contentToUse.replaceAll("(\r\n|\n)", "<br>"); // line break > <br>

        contentToUse = Utils.encapsulateIframes(contentToUse);

        // Only the infos subclass without a header, whose template lacks a title, gets this block.
        // It comes from a section setting, with each literal backslash-n turned into a break tag
        // and the title wrapped in h1.
        if ((this instanceof ArticleDetailBannerInfosFragment) && !hasHeaderImage && (!mHtmlTemplate.contains("[TITLE]")))
        {
            String date = "<br />" + "<div class=\"date\">" + Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId).replace("\\n", "<br />") + "</div>" ;
            date = date.replace("[TITLE]", "<h1>[TITLE]</h1>");
            String stringHeader = mArticle.replaceTagsInString(date);
            contentToUse = stringHeader + contentToUse;
        }

        String html = DataManager.instance().getStringFromResources(R.raw.article_html);

        // Custom CSS
        String css = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);

        if (css != null)
        {
            // String.replace touches every closing style tag, so the custom CSS follows each style
            // block of the raw template.
            html = html.replace("</style>", "</style><style type=\"text/css\">" + css + "</style>");
        }

        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId))
        {
            // Inserted before every closing style tag, including the custom CSS block when
            // present, so the rule applies either way.
            html = html.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");

        // With a header, the page starts below the header and its offset. Otherwise it starts
        // below the navbar. For example, marginTop 10, header 720 px, offset 0 and density 2 give
        // 10 + 360 = 370px.
        float topMarginPixel = hasHeaderImage ? imageContainerInitialHeight + imageContainerTopMargin : navbarHeight ;

        int topMargin = (int) (marginTop + topMarginPixel / screenDensity);
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), topMargin + "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // Title
        String font = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        // RTL sections always align right and ignore the configured alignment.
        String titleFont = Utils.fontCss(font, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String fontTitleFace = Utils.fontFaceCss(font, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Subtitle
        String subtitleFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleFontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);

        String subtitleFontCss = Utils.fontCss(subtitleFont, subtitleFontSize, subtitleFontColor, subtitleFontAlign);
        String fontSubtitleFace = Utils.fontFaceCss(subtitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        // Text
        String textFont = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);

		// Uses the resolved text size, which later setFontSize calls can override.
		String textFontCss = Utils.fontCss(textFont, mTextFontSize, textFontColor, textAlign);
        String fontTextFace = Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n" , fontTitleFace, fontSubtitleFace, fontTextFace));
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
        html = html.replaceAll(Pattern.quote("[SUBTITLECOLOR]"), UiUtils.colorForCss(subtitleFontColor));
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);

        // A link colour of 0 falls back to the subtitle colour.
        if (linkColor == 0)
        {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        int backgroundcolor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        // Combines the section's background colour with its configured opacity.
        backgroundcolor = UiUtils.addOpacity(backgroundcolor, Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backgroundcolor));

        int borderColor  = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");
        // Separator color
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));

        // Separator align
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center"))
        {
            html = html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        }
        else
        {
            html = html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }

        // Separator type
        String borderType = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), borderType);

        // Blockquotes for rtl
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // The dir attribute is added only if the template contains exactly this body and main div
        // sequence.
        html = mIsRtl ? html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">") : html;

        // Content goes in last, so placeholders that happen to appear in the article text are not
        // substituted by the replacements above.
        html = html.replace("[CONTENT]", contentToUse);

        List<GBItemPhoto> list = mArticle.getImages();

        if (list != null)
        {
            for (GBItemPhoto p : list)
            {
                if (!Utils.isStringValid(p.getUrl()))
                    continue;

                // Every valid photo URL is deleted from the page. The photos are supplied later as
                // local files through imageRetrieved.
                html = html.replaceAll(Pattern.quote(p.getUrl()), "");
            }
        }

        htmlContent = html;
        return htmlContent;
    }

    /**
     * Chooses the header image in three ways, in priority order: the featured id, the first array
     * photo when the section allows it, or the first img tag in the content. It returns the
     * content without that image or with it hidden, and sets hasHeaderImage false when none fits.
     */
    private String getFirstImageAndReplaceInHTML(String content)
    {
        String contentToUse = content;
        // Check if there is an image ID in the details. if there is one, find
        // the corresponding photo object with the id, and use the corresponding
        // url in the content array to display the image
        String imageFeatured = mArticle.getIsfeatured();

        if (Utils.isStringValid(imageFeatured))
        {
			List<GBItemPhoto> listImages = mArticle.getImages();
			int listSize = listImages.size();

			// Stops at the first photo with the featured id. If a header URL is already set, the
			// search is skipped.
			for (int i = 0; i < listSize && mHeaderImageUrl == null; i++)
			{
				if (imageFeatured.contentEquals(listImages.get(i).getId()))
				{
					mHeaderImageUrl = listImages.get(i).getUrl();
					mHeaderImageId = listImages.get(i).getId();
				}
			}

			// A featured id with no valid URL means no header, and the content is left unchanged.
			if (Utils.isStringValid(mHeaderImageUrl))
            {
                contentToUse = removeImageInHTMLWithID(contentToUse, imageFeatured);
            }
            else
            {
                hasHeaderImage = false;
            }
        }
        // Using first image from the images array as the header image
        else if (Settings.getGbsettingsSectionsUsefirstarrayasbanner(mSectionId) &&
        		 mArticle.getImages().size() > 0 &&
        		 Utils.isStringValid(mArticle.getImages().get(0).getUrl()))
        {
			// Used only when the section allows it and the first array photo has a valid URL.
			mHeaderImageUrl = mArticle.getImages().get(0).getUrl();
			mHeaderImageId = mArticle.getImages().get(0).getId();
            contentToUse = removeImageInHTMLWithID(contentToUse, mArticle.getImages().get(0).getId());

        }
        // Using first image from content html as the header image
        else
        {
            if (contentToUse.contains("<img"))
            {
                // Captures the src of the first img tag that has a quoted src.
                Pattern pattern = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
                Matcher matcher = pattern.matcher(contentToUse);

                if (matcher.find())
                {
                    String src = matcher.group(1);
                    GBLog.d(TAG, "src found = " + matcher.group(1));

                    // This matcher scans independently from the start, taking the first img tag
                    // that carries a quoted id.
                    Pattern idPattern = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                    Matcher idMatcher = idPattern.matcher(contentToUse);
                    boolean find = idMatcher.find();

                    if (find)
                    {
                        mHeaderImageId = idMatcher.group(1);
                        GBLog.d(TAG, "id found = " + matcher.group(1));
                    }
					else
					{
						// try to find the ID by comparing the src url to the ones in the "images" array
						List<GBItemPhoto> images = mArticle.getImages();

						for (GBItemPhoto image : images)
						{
							if (Utils.isStringValid(image.getUrl()) && image.getUrl().contentEquals(src))
							{
								mHeaderImageId = image.getId();
								break;
							}
						}
					}

                    // The header is used only when an id was found. The first img tag is hidden
                    // with display:none rather than removed.
                    if (Utils.isStringValid(mHeaderImageId))
                    {
                        mHeaderImageUrl = src;
                        // hide image in contentToUse
                        contentToUse = contentToUse.replaceFirst("<img", "<img style=\"display:none;\"");
                    }
                    else
                    {
                        hasHeaderImage = false;
                    }
                }
                else
                {
                    GBLog.d(TAG, "src not found");
                	hasHeaderImage = false;
                }
            }
            else
            {
                hasHeaderImage = false;
            }
        }

        return contentToUse;
    }

    /**
     * Deletes every img tag whose id attribute equals imageID in double quotes. Content without
     * such a tag is returned unchanged.
     */
    private String removeImageInHTMLWithID(String html, String imageID)
    {
        String contentToUse = html;
        Pattern pattern = Pattern.compile("<img[^>]*id=\"" + imageID + "\"[^>]*>");
        Matcher matcher = pattern.matcher(contentToUse);

        while (matcher.find())
        {
            // Replaces every copy of the matched tag text, while the matcher keeps scanning the
            // original string.
            contentToUse = contentToUse.replace(matcher.group(), "");
            GBLog.d(TAG, "id found = " + imageID);
        }

        return contentToUse;
    }

    /**
     * Called by DataManager for each photo requested in onPageFinished. The page's fadeIn function
     * gets the identifier, a file URL, the fade time, -1 and 1 when the section disables the
     * slideshow, otherwise 0.
     */
    @Override
    public void imageRetrieved(String identifier, String imagePath)
    {
        GBLog.i(TAG, "Image retrieved " + imagePath);

        if (mWebView != null)
        {
            String callToJs = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", identifier, "file://" + imagePath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
			GBLog.d(TAG, "Load image in Webview : " + callToJs);
            mWebView.loadUrl(callToJs);
        }

        // 1s later, we run the iframe handling a second time
        mHandler.postDelayed(new Runnable() {
            public void run() {
            Utils.handleDetailIframes(mWebView, mSectionId);
        }
		}, 1000);
    }

    /**
     * Does nothing for an empty id. Otherwise it opens the video in the standalone YouTube player,
     * or shows the service-missing dialog when nothing resolves the intent.
     */
    private void startYoutubeStandAlonePlayer(String videoId, String urlYoutube)
    {
        if (videoId == null || videoId.length() == 0)
        {
            return;
        }

        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);

        if (intent != null)
        {
            // Stored in the field and in the arguments, so recoverBundle restores it if the
            // fragment is recreated while the player is open.
            urlYoutubeVideoToRecover = urlYoutube;

            getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);

            if (canResolveIntent(intent))
            {
                // We are about to start an activity, so we stop the music
                Utils.stopMusicService();

                // Request code 101 is the one checked in onActivityResult.
                getActivity().startActivityForResult(intent, 101);
            }
            else
            {
                // YouTube is unavailable on this device, show an error dialog
                YouTubeInitializationResult result = YouTubeInitializationResult.SERVICE_MISSING;

                Dialog errorDialog = result.getErrorDialog(getActivity(), 102);
                errorDialog.show();
            }
        }
    }

    private boolean canResolveIntent(Intent intent)
    {
        // Asks the package manager whether any activity can handle the player intent.
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    private String getYoutubeUrl(String originalUrl)
    {
        // Captures the parameter value up to the next ? or &. For example, a URL ending in that
        // parameter set to abc123 followed by &x=1 yields abc123.
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(originalUrl);

        if (matcher.find())
        {
            return matcher.group(1);
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When the player fails, a recoverable error gets its dialog and any other error is
        // logged. In both cases the saved URL is then opened with a view intent.
        if (requestCode == 101 && resultCode != Activity.RESULT_OK)
        {
            YouTubeInitializationResult result = YouTubeStandalonePlayer.getReturnedInitializationResult(data);

            if (result.isUserRecoverableError())
            {
                result.getErrorDialog(getActivity(), 0).show();
            }
            else
            {
                String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", result.toString());
				GBLog.e(TAG, errorMessage);
            }

            if (urlYoutubeVideoToRecover != null)
            {
                IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScroll(int l, int t)
    {
    	if (getActivity() == null)
    		return ;

        int realScrollT = t;
        if (hasHeaderImage)
        {
            // For example, with header 720, offset 0 and navbar 150, t = 800 forwards 230, while t
            // = 500 gives -70 and the activity receives (0, 0).
            t = (int) (t - imageContainerInitialHeight - imageContainerTopMargin + navbarHeight);
        }

        if (hasHeaderImage)
        {
            l = (int) (l - imageContainerInitialHeight - imageContainerTopMargin + navbarHeight);
        }

        if (getActivity() instanceof ArticleDetailActivity)
        {
            if (t > 0)
                ((ArticleDetailActivity) getActivity()).onScroll(l, t);
            else
                ((ArticleDetailActivity) getActivity()).onScroll(0, 0);
        }
        else if (getActivity() instanceof BookmarkDetailActivity)
        {
            if (t > 0)
                ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
            else
                ((BookmarkDetailActivity) getActivity()).onScroll(0, 0);
        }

        // hide image
        if (hasHeaderImage)
        {
            // The header shrinks by the raw scroll. For example, 300 leaves 420 px, and from 720
            // on it is invisible.
            if (realScrollT >= imageContainerInitialHeight)
            {
                mImageHeaderContainer.setVisibility(View.INVISIBLE);
            }
            else
            {
                mImageHeaderContainer.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                lp.height = (int) ((imageContainerInitialHeight - realScrollT));

                mImageHeaderContainer.setLayoutParams(lp);
            }
        }
    }

    public String getSectionId()
    {
        return mSectionId;
    }

    /**
     * Adds the WebView's own top and its parent's top to the scroll. The parent must be a
     * RelativeLayout for the cast.
     */
    public int getWebViewScrollY()
    {
        return mWebView.getScrollY() + mWebView.getTop() + ((RelativeLayout) mWebView.getParent()).getTop();
    }
}
