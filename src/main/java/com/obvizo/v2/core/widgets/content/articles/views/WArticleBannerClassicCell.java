/*
 * A banner cell that inflates its article layout into the inherited mContent container and binds
 * title, subtitle and image views. It then sizes and styles these views from widget UI parameters.
 * All three constructors inflate the same layout. initUI dereferences the fields that findViews
 * assigns, so findViews must have run first. initUI fixes the content width from a dimension
 * resource and matches the parent's height, then applies fonts, right alignment for right-to-left
 * text, and thumbnail visibility.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleBannerClassicCell extends WidgetCommonCell {

	public GBTextView mTitle;
	public GBTextView mSubtitle;
	public GBImageView mImage;

    public WArticleBannerClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		// attachToRoot is true, so the inflated views are added directly under mContent.
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
    }

    public WArticleBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
    }
    
    public WArticleBannerClassicCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_article_banner_classic_cell, mContent, true);
	}
    
    @Override
    protected void findViews() {
    	mTitle = (GBTextView) findViewById(R.id.cell_title);
		mSubtitle = (GBTextView)findViewById(R.id.cell_subtitle);
		mImage = (GBImageView) findViewById(R.id.cell_image);
    }
    
    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
    	super.initUI(uiParameters);
    	
    	// The cast assumes mContent's layout params are FrameLayout params.
    	final FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		layoutparams.width = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_image_w);
		layoutparams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		mContent.setLayoutParams(layoutparams);
		mTitle.setGBSettingsFont(uiParameters.mTitleFont);
		mSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
		
		// Gravity changes only for right-to-left; otherwise the layout's own gravity stays.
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
		
    }
}
