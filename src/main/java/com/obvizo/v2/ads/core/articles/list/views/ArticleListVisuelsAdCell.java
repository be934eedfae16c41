/*
 * Builds a list cell for a Facebook native ad. The constructors inflate the ad layout into the
 * inherited content container. initUI then looks up the advertiser, sponsored, icon,
 * call-to-action, AdChoices and native-layout views, applies colors, fonts and RTL alignment from
 * a parameter object, and keeps the views for the getters. The nested parameter class fills that
 * object from per-module settings before initUI uses it.
 */
package com.obvizo.v2.ads.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * Every view field is assigned only in initUI, so each getter returns null until initUI has run.
 */
public class ArticleListVisuelsAdCell extends CommonCell2 {
	protected GBTextView mAdvertiserName, mSponsoredTranslation_top, mSponsoredTranslation_bottom;
	protected RelativeLayout mTextContainer;
	public com.facebook.ads.MediaView mIcon;
	private GBTextView mCta;
	private NativeAdLayout mNativeLayout;
	private LinearLayout mAdChoices;

	public ArticleListVisuelsAdCell(Context context) {
		super(context);
		// Inflating into mContent with attachToRoot true puts the ad views inside the base cell's
		// content container, where the findViewById calls in initUI later find them.
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, mContent, true);
	}
	
	public ArticleListVisuelsAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, mContent, true);
	}	

	public ArticleListVisuelsAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_visuel_ad_cell, mContent, true);
	}

	public GBTextView getAdvertiserNameView(){
		return	mAdvertiserName;
	}

	public GBTextView getSponsoredTopView(){
		return	mSponsoredTranslation_top;
	}

	public GBTextView getSponsoredBottomView(){
		return mSponsoredTranslation_bottom;
	}

	public MediaView getIconView(){
		return mIcon;
	}

	public GBTextView getCtaView(){
		return mCta;
	}

	public void initUI(ArticleListVisuelsAdCellUIParams params){		

		// Border and divider styling goes to the base cell before any of this cell's own views are
		// touched.
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

		mContent.setBackgroundColor(params.mCellBackgroundColor);
		// The minimum height comes from a dimension resource, so the ad row keeps that height even
		// when its text is short.
		mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_gridune_nothumb_h));

		// Views are resolved here rather than in the constructors, so initUI must be called before
		// the getters are used.
		mAdvertiserName = (GBTextView)findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation_top = (GBTextView)findViewById(R.id.article_ad_sponsored_top);
		mSponsoredTranslation_bottom = (GBTextView)findViewById(R.id.article_ad_sponsored_bottom);
		mTextContainer = (RelativeLayout)findViewById(R.id.text_container);
		mIcon = (com.facebook.ads.MediaView)findViewById(R.id.article_ad_icon);
		mCta = (GBTextView)findViewById(R.id.article_ad_cta);
		mAdChoices = (LinearLayout)findViewById(R.id.ad_choices_icon);
		mNativeLayout = (NativeAdLayout)findViewById(R.id.native_ad_container);

		// Right alignment is only ever set, never cleared, so when mIsRtl is false the gravity
		// from the layout stays as it is.
		if(params.mIsRtl){
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation_top.setGravity(Gravity.RIGHT);   
			mSponsoredTranslation_bottom.setGravity(Gravity.RIGHT);   
		}

		mTextContainer.setBackgroundColor(params.mCellBackgroundColor);
		// The advertiser name uses the title font, and both sponsored labels share the subtitle
		// font.
		mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
		mSponsoredTranslation_top.setGBSettingsFont(params.mUneSubtitleFont);
		mSponsoredTranslation_bottom.setGBSettingsFont(params.mUneSubtitleFont);

	}

	public NativeAdLayout getAdLayout() {
		return mNativeLayout;
	}

	public LinearLayout getAdChoicesLayout() {
		return mAdChoices;
	}

	/**
	 * mUneTitleFont and mUneSubtitleFont stay null until generateParameters runs, so call it
	 * before passing the object to initUI.
	 */
	public static class ArticleListVisuelsAdCellUIParams extends CommonListCellBaseUIParameters{
		public GBSettingsFont mUneTitleFont,mUneSubtitleFont;

		@Override
		public ArticleListVisuelsAdCellUIParams generateParameters(String moduleId) {

			// The superclass call comes first, so the darkening below starts from whatever
			// mCellBackgroundColor it leaves.
			super.generateParameters(moduleId);

			// No dedicated ad background: use a darker shade of the cell background
			if(Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(moduleId) == Color.TRANSPARENT) {
				mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			} else {
				mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(moduleId);
			}
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(moduleId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(moduleId);

			// Returning this lets a caller pass the result of generateParameters straight to
			// initUI.
			return this;
		}

	}
}
