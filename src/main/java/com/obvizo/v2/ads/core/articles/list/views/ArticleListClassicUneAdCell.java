/*
 * Hosts one native ad inside the shared list-cell frame, in the classic headline style. Each
 * constructor inflates the ad layout into the base cell's cell_content container. The nested
 * parameter class turns a section id into a background colour and headline fonts. initUI then
 * looks up the advertiser, sponsored, call-to-action, media, ad-choices and ad-container views and
 * styles them. The getters hand those views to whatever fills in the ad, so the order must be
 * construct, generateParameters, initUI, then the getters, which return null before initUI.
 */
package com.obvizo.v2.ads.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicUneAdCell extends CommonCell2 {
	protected GBTextView			mAdvertiserName;
	protected GBTextView			mSponsoredTranslation;
    private GBTextView              mCta;
    public MediaView		        mThumbnailImage;
	
	public NativeAdLayout 			mNativeAdLayout;
	public LinearLayout 			mAdChoices;


	public ArticleListClassicUneAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The container comes from the hierarchy the super constructor built. Because attachToRoot
		// is true, the ad views become children of cell_content at once; each constructor repeats
		// these two steps.
		ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_classicune_ad_cell, container, true);
	}
	
	public ArticleListClassicUneAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_classicune_ad_cell, container, true);
	}
	
	public ArticleListClassicUneAdCell(Context context) {
		super(context);
		ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.article_list_classicune_ad_cell, container, true);
	}

	public static class ArticleListClassicUneAdCellUIParams extends CommonListCellBaseUIParameters {
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;

        @Override
        public ArticleListClassicUneAdCellUIParams generateParameters(String sectionId) {
            super.generateParameters(sectionId);


            // A transparent ad colour setting means none was chosen, so the ad gets a darkened
            // copy of the cell colour the base class computed; any other value replaces that
            // colour.
            if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == Color.TRANSPARENT)
                mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
            else
                mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);

			// Set fonts
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			
			// Margins
			Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

			return this;
		}
	}
	
	public void initUI(ArticleListClassicUneAdCellUIParams params) {
		// Unlike the grid ad cells, this one hands the section id and background colour to the
		// base initUI instead of painting mContent itself.
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor, params.mSectionId, params.mCellBackgroundColor);

		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));
		// Views are bound here rather than in the constructors, so these fields and their getters
		// stay null until initUI runs.
		mAdvertiserName = (GBTextView) findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) findViewById(R.id.article_ad_sponsored);
        mCta = (GBTextView) findViewById(R.id.article_ad_cta);
        mThumbnailImage = (MediaView) findViewById(R.id.article_ad_thumbnail_top);

		mNativeAdLayout = findViewById(R.id.native_ad_container);
		mAdChoices = findViewById(R.id.ad_choices_icon);

		mAdvertiserName.setGBSettingsFont(params.mUneTitleFont);
		mSponsoredTranslation.setGBSettingsFont(params.mUneSubtitleFont);

		// Only right-to-left sections get explicit right alignment; otherwise the gravity from the
		// layout stays.
		if (params.mIsRtl) {
			mAdvertiserName.setGravity(Gravity.RIGHT);
			mSponsoredTranslation.setGravity(Gravity.RIGHT);
		}

	}
	
	public GBTextView getAdvertiserNameView() {
		return mAdvertiserName;
	}
	
	public GBTextView getSponsoredView() {
		return mSponsoredTranslation;
	}

	public MediaView getThumbnailImage() {
		return mThumbnailImage;
	}

    public GBTextView getCtaView() {
        return mCta;
    }

	public NativeAdLayout getAdLayout() {
		return mNativeAdLayout;
	}
	public LinearLayout getmAdChoices() {
		return mAdChoices;
	}

}
