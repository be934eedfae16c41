/*
 * A full-screen-width banner cell for an article, with title, subtitle, body text, an author
 * avatar and an info container that receives an image effect. The nested UIParameters zeroes the
 * side margins and reads this widget's banner-specific fonts, show-text, avatar, image-effect and
 * alignment settings from WidgetsSettings. initUI applies those values to the views bound in
 * findViews. The body exists in two variants, one beside the avatar and one standalone, and initUI
 * decides which is visible.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleBannerMinimalCell extends WidgetCommonCell {

	public GBTextView mTitle;
	public GBTextView mSubtitle;
	public GBTextView mBody;
	public GBTextView mBodyNextToAvatar;
	public GBImageView mImage;
	public AuthorDefaultAvatarView mAuthorAvatarView;
	public LinearLayout mLayoutInfosContainer;
	
    public WArticleBannerMinimalCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }

    public WArticleBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
    }
    
    public WArticleBannerMinimalCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_minimal_cell, mContent, true);
	}
    
    @Override
    protected void findViews() {
    	mTitle = (GBTextView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView)findViewById(R.id.article_subtitle);
		mBody = (GBTextView)findViewById(R.id.article_body);
		mBodyNextToAvatar = (GBTextView)findViewById(R.id.article_body_next_to_avatar);
		mImage = (GBImageView) findViewById(R.id.article_image);
		mAuthorAvatarView = (AuthorDefaultAvatarView) findViewById(R.id.viewAuthorAvatar);
		mLayoutInfosContainer = (LinearLayout) findViewById(R.id.layoutWArticleBannerMinimalContainer);
    }
    
    /**
     * This overloads rather than overrides the base initUI, because the parameter type is the
     * subclass. A call whose argument is typed as WidgetCommonBaseUIParameters reaches only the
     * base version, skipping everything below.
     */
    public void initUI(UIParameters uiParams) {
    	super.initUI(uiParams);
    	
    	final FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		// Width becomes the full screen width, while height keeps whatever the layout params
		// already held.
		layoutparams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(layoutparams);
		
		invalidate();
		
		// The configured effect value is passed unchanged to UiUtils, which applies it to the info
		// container.
		UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, mLayoutInfosContainer);
		
		mTitle.setGBSettingsFont(uiParams.mTitleFont);
		// The subtitle font and visibility are set only when infos are on; otherwise the subtitle
		// keeps its layout visibility.
		if (uiParams.mShowInfos)
		{
			mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
			mSubtitle.setVisibility(View.VISIBLE);
		}
		// Both body variants get the text font, because which one shows is decided further down.
		if (uiParams.mShowText) {
			mBody.setGBSettingsFont(uiParams.mTextFont);
			mBodyNextToAvatar.setGBSettingsFont(uiParams.mTextFont);
		}
		
		// Author avatar view
		if (!uiParams.mEnableAuthorAvatar) {
			mAuthorAvatarView.setVisibility(GONE);
		}
		else {
			mAuthorAvatarView.setVisibility(VISIBLE);
		}
	
		// Gravity
		if (uiParams.mEnableAuthorAvatar && (uiParams.mContentAlignGravity & Gravity.LEFT) == Gravity.LEFT && uiParams.mShowText) {
			// The avatar-side body is used only when the avatar is enabled, text is shown, and the
			// alignment contains all LEFT bits. LEFT|TOP passes, and so does START, which includes
			// those bits. The default CENTER and RIGHT fail, so those alignments show the
			// standalone body.
			mBodyNextToAvatar.setVisibility(View.VISIBLE);
			mBody.setVisibility(View.GONE);
		}
		else if (uiParams.mShowText) {
			// When text is hidden, neither branch runs, and both body views keep their layout
			// visibility.
			mBodyNextToAvatar.setVisibility(View.GONE);
			mBody.setVisibility(View.VISIBLE);
		}
		
		// Alignment is applied to the container, title, subtitle and standalone body, but not to
		// mBodyNextToAvatar.
		mLayoutInfosContainer.setGravity(uiParams.mContentAlignGravity);
		mTitle.setGravity(uiParams.mContentAlignGravity);
		mSubtitle.setGravity(uiParams.mContentAlignGravity);
		mBody.setGravity(uiParams.mContentAlignGravity);
    }
    
    /**
     * Extends the shared parameters with body font, show-text, avatar, image-effect and alignment
     * values used only by this cell's initUI.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
    	public boolean mShowText;
    	public GBSettingsFont mTextFont;
		public boolean mEnableAuthorAvatar;
		public int mEffectImage;
		public int mContentAlignGravity;

    	/**
    	 * Fills the shared fields through the base first, then overwrites margins and fonts with
    	 * this widget's banner-minimal values. Returns this for chaining.
    	 */
    	public UIParameters generateWidgetParameters(final String sectionId, final String widgetId)
    	{
        	super.generateWidgetParameters(sectionId, widgetId);
        	
        	mMarginLeft = 0;
    		mMarginRight = 0;
    		
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
	        mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
			mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			// CENTER is the fallback alignment. With it, the avatar-side body stays hidden unless
			// a left alignment is configured.
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.CENTER);

	        return this;
    	}
    }
    
    
}
