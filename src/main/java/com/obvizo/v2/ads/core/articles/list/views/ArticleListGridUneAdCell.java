/*
 * Hosts one native ad as a headline tile in a grid list. The constructors inflate the tile layout
 * into the base cell's mContent, and the nested parameter class picks the background and headline
 * fonts from section settings. initUI binds the advertiser, sponsored, text container, icon,
 * call-to-action, ad-choices and ad-container views and styles them. The getters return null until
 * initUI has run, and the no-argument setPadding sets this tile's outer spacing.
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

public class ArticleListGridUneAdCell extends CommonCell2 {
	protected GBTextView			mAdvertiserName;
	protected GBTextView 			mSponsoredTranslation;
	public MediaView mIcon;
	protected RelativeLayout 		mTextContainer;
	private GBTextView 				mCta;
	private LinearLayout 			mAdChoices;
	private NativeAdLayout 			mNativeLayout;

	public ArticleListGridUneAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_ad_cell_1, mContent, true);

	}
	
	public ArticleListGridUneAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_ad_cell_1, mContent, true);

	}
	
	public ArticleListGridUneAdCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_ad_cell_1, mContent, true);

	}
	
	public GBTextView getAdvertiserNameView() {
		return mAdvertiserName;
	}
	
	public GBTextView getSponsoredView() {
		return mSponsoredTranslation;
	}
	
	public MediaView getIconView() {
		return mIcon;
	}
	
	public GBTextView getCtaView() {
		return mCta;
	}
	
	public static class ArticleListGridUneAdCell1UIParams extends CommonListCellBaseUIParameters {
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;

        @Override
        public ArticleListGridUneAdCell1UIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // A transparent ad colour setting falls back to a darkened copy of the base cell
            // colour; any other value replaces it.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == Color.TRANSPARENT)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);

			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			
			return this;
		}
	}
	
	public void initUI(ArticleListGridUneAdCell1UIParams params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		// The height floor comes from the no-thumbnail dimension, whether or not thumbnails are
		// enabled in the parameters.
		mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_gridune_nothumb_h));

		// These generic findViewById calls infer the field types, so a layout view of another type
		// under these ids fails with ClassCastException here.
		mAdvertiserName = findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = findViewById(R.id.article_ad_sponsored);

		mTextContainer = findViewById(R.id.text_container);
		mIcon = (MediaView) findViewById(R.id.article_ad_icon);

		mCta = findViewById(R.id.article_ad_cta);
		mAdChoices = findViewById(R.id.ad_choices_icon);
		mNativeLayout = findViewById(R.id.native_ad_container);

		if (params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}

		// The text container is painted with the same colour as mContent, so the text area matches
		// the cell background.
		mTextContainer.setBackgroundColor(params.mCellBackgroundColor);

		mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mUneSubtitleFont);

	}

	/**
	 * Overloads View.setPadding with a fixed scheme: twice internalMargin on left, top and right,
	 * and once at the bottom. For example, an 8 px margin gives 16, 16, 16, 8. Unlike the
	 * two-column tile, there is no position logic.
	 */
	public void setPadding() {
		int internalMargin = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
		setPadding(2 * internalMargin, 2 * internalMargin, 2 * internalMargin, internalMargin);
	}

	public NativeAdLayout getAdLayout() {
		return mNativeLayout;
	}

	public LinearLayout getAdChoicesLayout() {
		return mAdChoices;
	}

}
