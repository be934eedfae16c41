/*
 * A banner cell whose content is 90 percent of the screen width, showing title, subtitle, image
 * and an info container. initUI applies the fonts, right alignment for right-to-left text, and
 * thumbnail visibility. It then pads the info container on every side, except that the left
 * padding is dropped when the cell background is fully transparent.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleBannerVisualCell extends WidgetCommonCell {

	public GBTextView mTitle;
	public GBTextView mSubtitle;
	public GBImageView mImage;
	public ViewGroup mInfosContainer;

    public WArticleBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
    }

    public WArticleBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
    }
    
    public WArticleBannerVisualCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_visual_cell, mContent, true);
	}
    
    @Override
    protected void findViews() {
    	mTitle = (GBTextView) findViewById(R.id.cell_title);
		mSubtitle = (GBTextView)findViewById(R.id.cell_subtitle);
		mImage = (GBImageView) findViewById(R.id.cell_image);
		// The info container is bound as a plain ViewGroup, since initUI only sets its padding.
		mInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }
    
	@Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
    	super.initUI(uiParameters);
    	
    	final Point screenDimen = UiUtils.getScreenDimensions(getContext());
    	// On a 1080-pixel-wide screen this gives 972.0; on 1081 it gives 972.9, which the int cast
    	// below truncates to 972.
    	double itemWidth = screenDimen.x*0.9;
    	
    	// The cast assumes mContent's layout params are FrameLayout params. Only the width is
    	// changed, so the height stays as inflated.
    	final FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		layoutparams.width = (int)itemWidth;
		mContent.setLayoutParams(layoutparams);
		
		invalidate();
		
		mTitle.setGBSettingsFont(uiParameters.mTitleFont);
		mSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
		
		// Only right-to-left changes the gravity; otherwise the layout's own gravity stays.
		if (uiParameters.mIsRtl)
		{
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		// This only turns the image on. With thumbnails off, the image keeps whatever visibility
		// the layout gives it.
		if (uiParameters.mShowThumb)
		{
			mImage.setVisibility(View.VISIBLE);
		}
		// The same dimension resource supplies every padding side below.
		int itemsPadding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
		
		// An exact comparison with Color.TRANSPARENT, so only that exact color value takes the
		// zero-left-padding branch. Any other color, even one whose alpha is zero, gets padding on
		// all four sides.
		if (uiParameters.mCellBackgroundColor==Color.TRANSPARENT) {
			mInfosContainer.setPadding(0, itemsPadding, itemsPadding, itemsPadding);
		}
		else {
			mInfosContainer.setPadding(itemsPadding, itemsPadding, itemsPadding, itemsPadding);
		}
    }
}
