/*
 * Renders a settings-driven article section: a native header (image, gradient, title) sits above a
 * WebView showing HTML built from a raw template. onCreate builds the page with formatHtml, which
 * also picks the first article image for the header and removes its tag from the HTML.
 * onCreateView then sizes and shows the header, and onStart configures the WebView and loads the
 * page. Images are faded in through a JavaScript fadeIn call, and link taps are routed to internal
 * links, the YouTube player or a browser. The photo map of mOpenPhotoJavascriptInterface is filled
 * in onCreate and reordered in onCreateView; hasImage and the header id and url carry state across
 * these steps, so their order matters.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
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
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutListImageFragment extends SimpleNavbarFragment implements AboutScrollView.OnScrollChangedCallback, IDataManager.ImageListener {

	static final String TAG = AboutListImageFragment.class.getSimpleName();
	
	/**
	 * Header height in pixels, chosen in onCreate from a dimension resource. It also sets the
	 * parallax range in onScroll and the navbar animation threshold.
	 */
	private float                         imageHeight               = 1;
	private AboutScrollView               mAboutContainer;
	private RelativeLayout                mHeaderContainer;
	private ObservableWebView             mWebView;
	private OpenPhotoJavascriptInterface  mOpenPhotoJavascriptInterface;
	/**
	 * Starts true, may be cleared by formatHtml, and is recomputed from the article image count in
	 * onCreateView.
	 */
	private boolean                       hasImage                  = true;
	/**
	 * Paddings are written into the HTML template as CSS pixel values.
	 */
	private int                           mPaddingLeft              = 8;
	private int                           mPaddingRight             = 8;
	private int                           mPaddingBottom            = 0;
	/**
	 * Passed to the page's fadeIn function as its third argument for every image.
	 */
	private static int                    FADE_IN_TIME              = 100;
	private static int                    BORDER_WIDTH              = 1;
	private boolean                       imagesRequested;
	private ImageView                     imageHeader;
	private boolean                       mIsRtl                    = false;
	private String                        mHeaderImageUrl;
	/**
	 * Id of the image shown in the header. onCreateView may replace it with "header" when that
	 * image had to be added to the gallery map.
	 */
	private String                        mHeaderImageId;
	private String                        htmlContent;
	private float                         screenDensity;
	private Handler                       mHandler					= new Handler();
	/**
	 * Original link of the last YouTube video launched, opened as a fallback when the standalone
	 * player returns an error.
	 */
	private String                        urlYoutubeVideoToRecover;	 	
	/**
	 * Constructor
	 */
	public AboutListImageFragment() {
		super();
		mHeaderImageUrl = null;
		mHeaderImageId  = null;
		recoverBundle(getArguments());
	}

	
	public static AboutListImageFragment newInstance(String sectionId) {
        AboutListImageFragment fr = new AboutListImageFragment();
        fr.createBundle(sectionId, -1);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // A density below 1 truncates to 0 in the int test, so it falls back to 1. For example
        // 0.75 becomes 1, which keeps the later divisions by screenDensity away from zero.
        screenDensity = ((int) screenDensity==0) ? 1 : screenDensity;
        
        if(Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1) {
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
        } else {
        	imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height_without_image);
        }

        // Runs before onCreateView, because formatHtml sets mHeaderImageUrl, mHeaderImageId and
        // possibly hasImage, which the view setup reads.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
        
        // Parse image id and url
    	Map<String,String> imagesList = new LinkedHashMap<String, String>();
        // A LinkedHashMap keeps the settings order for the gallery. A repeated id keeps its first
        // position but takes the later url.
        int count                     = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        if(count != 0) {
        	for(int index = 0; index < count; index++) {
                String id = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, index);
                String imageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, index);
                imagesList.put(id, imageUrl);
            }
        }
        
        // Create image popup viewer
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesList,this);
    }
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater mInflater = inflater;
		View rootView = super.onCreateView(mInflater, container, savedInstanceState);
		ViewGroup content = getContentView();
		mInflater.inflate(R.layout.about_list_image_fragment, content, true);
	    
		TextView title;

		title = (TextView)rootView.findViewById(R.id.title);
		View gradient_image_header = rootView.findViewById(R.id.gradient);
        mAboutContainer = (AboutScrollView)rootView.findViewById(R.id.about_container);
        mHeaderContainer = (RelativeLayout)rootView.findViewById(R.id.header_container);
        mHeaderContainer.getLayoutParams().height = (int) imageHeight;
		mWebView = (ObservableWebView)rootView.findViewById(R.id.article_webview);
		
		// Consuming long clicks stops the WebView from starting text selection or a context menu.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

		
		// Returning true only for ACTION_MOVE swallows drags so the WebView does not scroll
		// itself; taps and other actions still reach it.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
		
		
		mAboutContainer.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setLongClickable(false);
        
        
        mAboutContainer.addOnScrollChangedCallback(this);
        imageHeader = (ImageView)rootView.findViewById(R.id.image_header);
        imageHeader.setScaleType(ScaleType.CENTER_CROP);
        
        
        hasImage = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) < 1 ? false : true;
	    
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mHeaderContainer.getLayoutParams();
		// When the navbar template rule is non-zero, the header is pushed below the navbar plus
		// the configured top margin. The margin is given in dp and converted by density, so 10 at
		// density 2 adds 20 px.
		if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0) {
	        layoutParams.setMargins(0, 
	        		mNavbar.getNavBarHeight() + (int)(Settings.getGbsettingsSectionsMarginTop(mSectionId, false) * screenDensity), 
	        		0, 0);
		} else if (!hasImage) 
        {
        	
        	layoutParams.topMargin = mUnderNavbarHeight;
        }
        // Only a header that has an image is handed to the scroll view for the parallax effect.
        if(hasImage) {
            mAboutContainer.setHeaderToParallax(mHeaderContainer);
        } else {
            mAboutContainer.setHeaderToParallax(null);
        }

	    mHeaderContainer.setLayoutParams(layoutParams);

        Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        title.setTypeface(typeface);
        title.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        title.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
			title.setGravity(Gravity.RIGHT);
		} else {
			title.setGravity(Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsTitlealign(mSectionId), Gravity.LEFT));
		}

        RelativeLayout.LayoutParams titleLayoutParams  = (LayoutParams) title.getLayoutParams();
        // A centered title is centered in the header; any other alignment pins it to the bottom of
        // the header image with doubled bottom padding.
        if (Settings.getGbsettingsSectionsTitlealign(mSectionId).equals("center")) {
        	titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), title.getPaddingRight(), 2*title.getPaddingBottom());
        	titleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_header);
        } 
        title.setLayoutParams(titleLayoutParams);	

        // Without a header url or image, the image and its gradient are removed from layout rather
        // than only hidden.
        if(mHeaderImageUrl == null || mHeaderImageUrl.length() == 0 || hasImage==false) {
        	imageHeader.setVisibility(View.GONE);
        	gradient_image_header.setVisibility(View.GONE);
        } else {
        	DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
        	//insert the header image in the images list for the gallery
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
            	Map<String,String> tmpMap = new LinkedHashMap<String, String>(mOpenPhotoJavascriptInterface.getmList());
            	mOpenPhotoJavascriptInterface.getmList().clear();
            	mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);
            	mOpenPhotoJavascriptInterface.getmList().putAll(tmpMap);
            	mHeaderImageId = "header";
        	}
            imageHeader.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The image header's height is passed so the gallery can place the opening
					// image relative to the header area.
					mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
				}
			});

        }
        
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsEffectimage(mSectionId), gradient_image_header);
        
        // Any template other than the banner-title one hides the native title and gradient. The
        // title is then rendered as an h1 in the HTML by formatHtml.
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
        	title.setVisibility(View.INVISIBLE);
        	gradient_image_header.setVisibility(View.INVISIBLE);
        	// If there is no media, we've removed the title and there is no need for any offset from the navbar
        	if (!hasImage) {
        		// With no image, the header collapses to zero height and keeps only the common
        		// padding as its top margin.
        		layoutParams.height = 0;
                layoutParams.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_padding);
        		mHeaderContainer.setLayoutParams(layoutParams);
        	}
        	
        } else {
        	String articleTitle = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
			if (articleTitle != null && articleTitle.length() > 0) {
				if(mIsRtl) {
					title.setGravity(Gravity.RIGHT);
				}
				
				title.setText(articleTitle);
			} else
        	{
				// The banner template with an empty title hides the gradient but keeps the header
				// image.
				gradient_image_header.setVisibility(View.INVISIBLE);
        	}
        }
		// The navbar animates against the about scroll view, using the threshold returned by
		// getTemplateNavbarAnimationThreshold.
		NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(mNavbar);
		builder.setAboutScrollView(mAboutContainer);
		builder.setAnimThreshold(getTemplateNavbarAnimationThreshold());
		builder.build();
        
        
		// With neither an image nor a valid title, the whole header is removed so the content
		// starts directly under it.
		if(hasImage==false && Utils.isStringValid(Settings.getGbsettingsSectionsArticleTitle(mSectionId))==false) {
			title.setVisibility(View.GONE);
			imageHeader.setVisibility(View.GONE);
        	gradient_image_header.setVisibility(View.GONE);
		}
		
		return rootView;
	}

	@Override
	public void onStart() {

		// Reset on every start so onPageFinished queues the image fade-ins again after the page
		// reloads.
		imagesRequested = false;
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		mWebView.setWebViewClient(new CustomWebViewClient() {
			
			@Override
			protected String[] getJavascriptInterfaceNames() {
				// These names match the two addJavascriptInterface registrations below.
				return new String[]{"GalleryPicture", "VideoHTML5"};
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Rebuilds the image list from settings each time a page finishes loading.
				int count = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
	    		ArrayList<GBItemPhoto> imageList = new ArrayList<GBItemPhoto>(count);
	    		
	    		for(int index = 0; index < count; index++) {
	                String id       = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, index);
	                String imageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, index);
	    			imageList.add(new GBItemPhoto(id, imageUrl));
	    		}

				Utils.handleDetailIframes(mWebView, mSectionId);
				
				if(imagesRequested==false) {
				
					for(GBItemPhoto photo : imageList) {
						if (mWebView != null) {
							String img = "javascript:" + String.format(Locale.getDefault(), "fadeIn('%s', '%s', %d, %d);", photo.getId(), ("file://" + DataManager.instance().getItemsAbsoluteUrl(photo.getUrl())) , FADE_IN_TIME, -1);
							GBLog.d(TAG, "Load image in Webview : " + img);
							mWebView.loadUrl(img);
						}
				    }
					
					// Iframe handling runs once right away and once more one second later, after
					// the fade-ins have been queued.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Utils.handleDetailIframes(mWebView, mSectionId);
						}
					}, 1000);
				}
				
				super.onPageFinished(view, url);
			};
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returning true keeps the WebView from navigating on its own. The link is
				// tried as an internal app link first, then as a YouTube video id, then as a valid
				// URL for the in-app browser, and otherwise handed to a view intent. Any exception
				// during routing is logged and the tap is dropped; an empty or null url does
				// nothing.
				if(url != null && url.length() > 0) {
					try {
						GBLinkContextBundle bundle = GBLinkContextBundle.createWebviewContext(getActivity(),  url, mSectionId);
						
						if(GBLinksManager.instance().processInternalLink(url, bundle) == false) {
							
							String youtubeUrlOutput = getYoutubeUrl(url);
							if(youtubeUrlOutput != null) {
								startYoutubeStandAlonePlayer(youtubeUrlOutput, url);
								
							} else if(URLUtil.isValidUrl(url)) {
								IntentUtils.startInternalBrowser(getActivity(), url, mSectionId);
								
							} else {
								IntentUtils.doActionView(getActivity(), url);
							}
						}
						
					} catch(Exception e) {
						GBLog.w(TAG, e.getMessage());
					}
				} 
	            return true;
	        }
		});
		// JavaScript must be on for the fadeIn calls and for the gallery and video bridges.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

		mWebView.getSettings().setLoadWithOverviewMode(true);
         
		// scrollbars are drawn inside the content as an overlay
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The list background colour gets the configured opacity and is shared by the WebView and
		// the header container, so both parts look like one surface.
		int channelColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		int color = UiUtils.addOpacity(channelColor, opacity);
		// a fully transparent color is replaced by an almost transparent black
		color = ((color==0) ? 0x01000000 : color);
        mWebView.setBackgroundColor(color); 
        mHeaderContainer.setBackgroundColor(color);
		// On API 21 and later, mixed content mode lets an https base page still load some http
		// resources.
		if (Utils.hasLollipop_API21()) {
			mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);			
		}

        // Configuration is done before loading so the clients and interfaces are in place when the
        // page's scripts first run.
        loadWV(mNavbar.getNavBarHeight());
		super.onStart();
	}

	private void loadWV(int top) {
		// Using the app base URL as origin lets relative links in the article resolve against it
		// and reach shouldOverrideUrlLoading.
		mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
	}
	
	private String formatHtml() {
		GBLog.i(TAG, "formatHtml ");

		String content;
		// hasImage still has its earlier value here, because it is only cleared further down in
		// this method. With the banner-title template the title is drawn natively, so the HTML
		// omits the h1.
		if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && hasImage) {
			// Prepare HTML
			content = "<div class=\"content\">"
					+ Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
		} else {
			String articleTitle = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
			if (Utils.isStringValid(articleTitle)) {
				// Prepare HTML
				content = "<h1>" + articleTitle + "</h1>"
						+ "<div class=\"content\">"
						+ Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
			} else {
				// Prepare HTML
				content = "<div class=\"content\">"
						+ Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
				}
			}
		// Every img tag gets a max width and auto height so images scale to the column.
		content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");

		// Plain newlines in the article become HTML line breaks; both CRLF and LF are handled.
		content = content.replaceAll("(\r\n|\n)", "<br>");

		// Embed all iframe in a div
	    content = Utils.encapsulateIframes(content);

		// Crunch first image
    	if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0
				&& Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {
			// The first image becomes the native header, and its tag is removed from the body so
			// it does not appear twice. If the first image is missing or its url is invalid,
			// hasImage becomes false.
			mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
			mHeaderImageId  = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);
    		// Remove first image tag from html
	    	String imgSrcRegExp = "<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>";
			Pattern p = Pattern.compile(imgSrcRegExp);
		    Matcher m = p.matcher(content);
		    if (m.find()) {	 
		    	content = content.replace(m.group(0), "");		   
		    	GBLog.d(TAG, "id found = " + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0));
		    } else {
		    	GBLog.d(TAG, "src not found");
		    }
    	} else {
    		hasImage = false;
    	}

		String htmlContent = DataManager.instance().getStringFromResources(R.raw.about_html);
		if (Settings.getGbsettingsSectionsCustomcss(mSectionId) != null) {
			// Custom CSS is added as a separate style block after each closing style tag, so it
			// comes after the template's rules.
			htmlContent = htmlContent.replace("</style>", "</style>" + "<style type=\"text/css\">" + Settings.getGbsettingsSectionsCustomcss(mSectionId) + "</style>");
		}
		htmlContent = htmlContent.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1" , "device-width"));
		htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGLEFT]"), (mPaddingLeft + "px"));
		htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGRIGHT]"), (mPaddingRight  + "px"));

		float padding = 0;
        if (hasImage) {	
        	if (NavbarUtils.isNavbarTransparent(mSectionId)) {
        		// With an image, the HTML top padding is a fixed 8px, because the native header
        		// already takes that space.
        		padding = imageHeight / screenDensity;
        	} else {
        		padding = imageHeight / screenDensity;
        	}
        }
        // Or just generate height equal to the navbar height
        else {
        	// Without an image, the page is padded by the navbar height in CSS pixels. For
        	// example, a 168 px navbar at density 3 gives "56.0px".
        	padding = NavbarUtils.getNavbarHeight(mSectionId) / screenDensity;
        }
        if (!hasImage) {
			htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGTOP]"), padding + "px");	
        } else {
        	htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGTOP]"), "8px");
        }
        
		
		
		htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");
		
		String titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		String titleCssFont = Utils.fontCss(
				titleFontType, 
				Settings.getGbsettingsSectionsTitlefontSize(mSectionId), 
				Settings.getGbsettingsSectionsTitlefontColor(mSectionId),
				mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
		String titleCssFontFace = Utils.fontFaceCss(
				titleFontType, 
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		String subtitleFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
		String subtitleCssFont = Utils.fontCss(
				subtitleFontType, 
				Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), 
				Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId),
				mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
		String subtitleCssFontFace = Utils.fontFaceCss(
				subtitleFontType, 
				DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));
		
		String textFont = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
		int textColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
		int fontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
		// Body text aligns left, or right for RTL sections, whatever the title alignment.
		String alignement = "left"; 
		if(mIsRtl) alignement = "right"; 

		String textFontCss = Utils.fontCss(textFont, fontSize, textColor, alignement);
		String textFontCssFace = Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		htmlContent = htmlContent.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleCssFontFace, subtitleCssFontFace, textFontCssFace));
		
		htmlContent = htmlContent.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
		htmlContent = htmlContent.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
		htmlContent = htmlContent.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
		htmlContent = htmlContent.replaceAll(Pattern.quote("[FONTSIZE]"), fontSize + "px");
		
		int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
		// A link colour of 0 falls back to the subtitle font colour.
		linkColor = (linkColor==0) ? Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId) : linkColor;
		htmlContent = htmlContent.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // A transparent page background lets the native background colour set in onStart show
        // through.
        htmlContent = htmlContent.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));

		htmlContent = htmlContent.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(mSectionId)));

		htmlContent = htmlContent.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

		htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
		
		String separatorStyle = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
		htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorStyle);

		htmlContent = htmlContent.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
		
        // Specify document to be rendered from right to left
        if (mIsRtl) {
        	// This only matches if the template contains exactly this body and main-div sequence,
        	// newline included.
        	htmlContent = htmlContent.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }
        
        // The article is inserted after all the other placeholders are replaced, so
        // placeholder-like text inside the article stays as written.
        htmlContent = htmlContent.replace("[CONTENT]", content);
       
		
		int count = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
		ArrayList<GBItemPhoto> imageList = new ArrayList<GBItemPhoto>(count);
		
		for(int index = 0; index < count; index++) {
            String id       = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, index);
            String imageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, index);
			imageList.add(new GBItemPhoto(id, imageUrl));
		}

		// Every configured image url is removed from the page, so images appear only when fadeIn
		// supplies their local file path.
		for(GBItemPhoto photo : imageList) {
			htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
		}
		
		return htmlContent;
	}
	

	/**
	 * This methods tries to start the Youtube standalone player with the url in parameter <br>
	 * The urlYoutubeVideoToRecover will be save to recover the video url if the standalone player failed
	 * @param url the youtube content id to play
	 * @param urlYoutubeVideoToRecover the url of the youtube video is usefull to get recover
	 */
	private void startYoutubeStandAlonePlayer(String url, String urlYoutubeVideoToRecover)
	{	
		// Uses request codes 101 for the player and 102 for the service-missing dialog;
		// onActivityResult handles 101. The player intent is built with a key read from string
		// resources.
		if (url != null && url.length() != 0) {
    		 Intent intent = YouTubeStandalonePlayer.createVideoIntent(
    	                this.getActivity(), getActivity().getString(R.string.maps_api_key), url);
    		    
    		if (intent != null) {
    			
    			this.urlYoutubeVideoToRecover = urlYoutubeVideoToRecover;
    			// Also stored in the fragment arguments under "youtubeUrlRecover".
    			getArguments().putString("youtubeUrlRecover", this.urlYoutubeVideoToRecover);
    			if (canResolveIntent(intent)) {
    				// Music playback is stopped before the player activity starts.
    				Utils.stopMusicService();
    				getActivity().startActivityForResult(intent, 101);
    			} else {
    				// Could not resolve the intent - must need to install or update the YouTube API service.
    				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
    			}
    		}
		}
		
	}
	
    /** Determines whether this Intent can be resolved. If true is returned then
     * if the intent is executed then it should start an activity */
    private boolean canResolveIntent(Intent intent) {
        // True when at least one activity can handle the intent; otherwise the service-missing
        // dialog is shown.
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    private String getYoutubeUrl(String url) {
		String youtubeUrl = null;
		
    	// Returns the value of the matched query parameter, up to the next '?' or '&', or null
    	// when there is none. For example, a url ending in "=abc12&t=5" yields "abc12".
    	Pattern youtubePattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
		
		Matcher m = youtubePattern.matcher(url);
		
		if (m.find()){
			youtubeUrl = m.group(1);
		}
		
		return youtubeUrl;
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result from the player shows a recoverable-error dialog or logs the error. In
		// both cases the original link is then opened through a view intent when one was saved.
		if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
			YouTubeInitializationResult error = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
			if (error.isUserRecoverableError()) {
				error.getErrorDialog(getActivity(), 0).show();
			} else {
				String errorMessage = String.format(
						"Error initializing the YouTubePlayer (%1$s)",
						error.toString());
				GBLog.w(TAG, errorMessage);
			}
			if (urlYoutubeVideoToRecover != null) {
				IntentUtils.doActionView(getActivity(),
						urlYoutubeVideoToRecover);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onScroll(int l, int scrollY) {
			// While the scroll is within the header height, the header shrinks by the scroll
			// amount. For example, a height of 300 and scrollY 120 give 180. Scrolls past the
			// header height leave the last size in place.
			if(scrollY > 0 && scrollY <= imageHeight) {
				if(hasImage) {
					ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams(); 
					params.height = (int) (imageHeight - scrollY);
					mHeaderContainer.setLayoutParams(params);
				}
			}
	}
	
	public String getSectionId() {
		return this.mSectionId;
	}
	
	public int getWebViewTop() {
		// Adds the tops of the WebView, its RelativeLayout parent and the scroll container, giving
		// the WebView's offset within the scroll container's parent.
		return mWebView.getTop() + ((RelativeLayout)mWebView.getParent()).getTop() + mAboutContainer.getTop();
	}
	
	public int getScrollViewScrollY() {
		// Combines the outer scroll offset with the WebView's own scroll.
		return mAboutContainer.getScrollY() +  mWebView.getScrollY();
	}
	
	

	  @Override
	  public void imageRetrieved(String id, String path) {
		  GBLog.i(TAG, "Image retrieved " + path);
			// Called when an image file becomes available; it is faded into the element with that
			// id from its local path, the same way onPageFinished does.
			if (mWebView != null) {
				String img = "javascript:" + String.format(Locale.getDefault(), "fadeIn('%s', '%s', %d, %d);", id, ("file://" + path) , FADE_IN_TIME, -1);
				GBLog.d(TAG, "Load image in Webview : " + img);
				mWebView.loadUrl(img);
			}
			
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Utils.handleDetailIframes(mWebView, mSectionId);
				}
			}, 1000);
	  }



	@Override
	protected int getTemplateNavbarAnimationThreshold() {
		// With a header image, the navbar animation spans the header height; otherwise it reacts
		// immediately.
		return hasImage ? (int)imageHeight : 0;
	}
}
