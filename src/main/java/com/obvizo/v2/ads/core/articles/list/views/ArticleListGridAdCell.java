/*
 * Hosts one native ad as a tile of a two-column grid. The constructors inflate the tile layout
 * straight into the base cell's mContent, and the nested parameter class picks the tile
 * background. initUI binds the advertiser, sponsored, icon, call-to-action, ad-choices and
 * ad-container views and sets height, colour, fonts and right-to-left alignment.
 * setPaddingByPosition spaces each tile by its place in the grid and can be called on its own.
 */
package com.obvizo.v2.ads.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class ArticleListGridAdCell extends CommonCell2 {
	protected GBTextView			mAdvertiserName;
	protected GBTextView			mSponsoredTranslation;
	public MediaView 				mIcon;
	private GBTextView				mCta;
	private NativeAdLayout			mNativeAdLayout;
	protected LinearLayout mAdChoices;

	public ArticleListGridAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_grid_ad_cell, mContent, true);

	}
	
	public ArticleListGridAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_grid_ad_cell, mContent, true);

	}
	
	public ArticleListGridAdCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_list_grid_ad_cell, mContent, true);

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
	
	public static class ArticleListGridAdCellUIParams extends CommonListCellBaseUIParameters {

        @Override
        public ArticleListGridAdCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            // Same rule as the other ad cells: a transparent ad colour setting falls back to a
            // darkened base cell colour, and any other value replaces it.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == Color.TRANSPARENT)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);

			return this;
		}
	}
	
	@SuppressWarnings("deprecation")
	public void initUI(ArticleListGridAdCellUIParams params) {
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		// Minimum height is one grid thumbnail unit, or 1.7 units when thumbnails are shown. With
		// a 100 px unit that gives 170 px, and the int cast truncates any fraction.
		int unit = getResources().getDimensionPixelSize(R.dimen.article_grid_thumb_h);
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		mContent.setMinimumHeight(params.mShowThumb ? (int)(1.7f * unit) : unit);
		
		// All view lookups happen here, so the getters return null before initUI.
		mAdvertiserName = (GBTextView) findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) findViewById(R.id.article_ad_sponsored);

		mIcon = (MediaView) findViewById(R.id.article_ad_icon);
		mCta = (GBTextView) findViewById(R.id.article_ad_cta);

		mAdChoices = findViewById(R.id.ad_choices_icon);
		mNativeAdLayout = findViewById(R.id.native_ad_container);

		if (params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}
		
		mAdvertiserName.setGBSettingsFont(params.mTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mSubtitleFont);

	}

	/**
	 * Outer edges of the grid get twice internalMargin and inner edges once, so two neighbouring
	 * tiles together leave the same double gap as the border. column is expected to be 0 or 1, and
	 * positions 0 and 1 form the top row.
	 */
	public void setPaddingByPosition(int position, int column, int count) {
		int internalMargin = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
		int leftMargin;
		leftMargin = 0;
		int topMargin = 0;
		int rightMargin = 0;
		int bottomMargin = 0;
		if (column == 0) {
			leftMargin = internalMargin * 2;
		} else {
			leftMargin = internalMargin;
		}

		if (position <= 1) {
			topMargin = internalMargin * 2;
		} else {
			topMargin = internalMargin;
		}

		if (column == 1) {
			rightMargin = internalMargin * 2;
		} else {
			rightMargin = internalMargin;
		}

		// The last row starts at count-1 for an odd count and count-2 for an even one. With 5
		// items only position 4 gets the double bottom, while with 6 items positions 4 and 5 do.
		// With count 0 the threshold is -2, so every position counts as last.
		if (position >= (count % 2 != 0 ? count - 1 : count - 2)) {
			bottomMargin = internalMargin * 2;
		} else {
			bottomMargin = internalMargin;
		}

		setPadding(leftMargin, topMargin, rightMargin, bottomMargin);

	}

	public NativeAdLayout getAdLayout() {
		return mNativeAdLayout;
	}

	public LinearLayout getAdChoicesLayout () {
		return mAdChoices;
	}

}
