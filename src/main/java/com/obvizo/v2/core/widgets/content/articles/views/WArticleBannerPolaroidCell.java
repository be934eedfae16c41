/*
 * A banner cell whose content fills the screen width and a height computed for its section,
 * showing title, subtitle, body and author avatar. The nested UIParameters zeroes the side margins
 * and reads this widget's title, subtitle and body fonts plus its show-text and avatar flags from
 * WidgetsSettings. initUI applies these to the views bound in findViews. Subtitle and body are
 * only ever switched to visible, whereas the avatar is explicitly shown or hidden on every call.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleBannerPolaroidCell extends WidgetCommonCell {

	public GBTextView mTitle;
	public GBTextView mSubtitle;
	public GBTextView mBody;
	public GBImageView mImage;
	public AuthorDefaultAvatarView mAuthorAvatar;

    public WArticleBannerPolaroidCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
    }

    public WArticleBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
    }
    
    public WArticleBannerPolaroidCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_polaroid_cell, mContent, true);
	}
    
    @Override
    protected void findViews() {
    	mTitle = (GBTextView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView)findViewById(R.id.article_subtitle);
		mBody = (GBTextView)findViewById(R.id.article_body);
		mImage = (GBImageView) findViewById(R.id.article_image);
		mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.article_author_avatar);
    }
    
    /**
     * This overloads the base initUI because it takes the subclass parameter type. It runs only
     * when the argument is statically a WArticleBannerPolaroidCell.UIParameters.
     */
    public void initUI(UIParameters uiParams) {
    	super.initUI(uiParams);
    	
    	final FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		// Both dimensions are replaced, so the content size comes from the screen and section
		// rather than from the inflated layout. The three flags are passed through exactly as
		// written.
		layoutparams.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, uiParams.mSectionId);
		layoutparams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(layoutparams);
		
		invalidate();
		
		mTitle.setGBSettingsFont(uiParams.mTitleFont);

		// With infos off, the subtitle is left untouched and keeps its layout visibility.
		if (uiParams.mShowInfos)
		{
			mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
			mSubtitle.setVisibility(View.VISIBLE);
		}
		// With text off, the body keeps its layout visibility, and mBodyFont is not applied.
		if (uiParams.mShowText) {
			mBody.setGBSettingsFont(uiParams.mBodyFont);
			mBody.setVisibility(View.VISIBLE);
		}
		
		// Visibility is set in both branches, so every initUI call leaves the avatar matching the
		// current setting.
		if (!uiParams.mEnableAuthorAvatar) {
			mAuthorAvatar.setVisibility(GONE);
		}
		else {
			mAuthorAvatar.setVisibility(VISIBLE);
		}
    }
    
    /**
     * Adds the body font and the show-text and avatar flags to the shared parameters. Only this
     * cell's initUI reads them.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
    	public boolean mShowText;
    	public GBSettingsFont mBodyFont;
		public boolean mEnableAuthorAvatar;

    	/**
    	 * Calls the base first so the shared fields are filled, then zeroes the margins. It reads
    	 * the fonts through the general Une getters rather than the banner-minimal ones the
    	 * minimal cell uses. Returns this for chaining.
    	 */
    	public UIParameters generateWidgetParameters(final String sectionId, final String widgetId)
    	{
        	super.generateWidgetParameters(sectionId, widgetId);
        	
        	mMarginLeft = 0;
    		mMarginRight = 0;
    		
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
	        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			mBodyFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);

	        return this;
    	}
    }
    

    
}
