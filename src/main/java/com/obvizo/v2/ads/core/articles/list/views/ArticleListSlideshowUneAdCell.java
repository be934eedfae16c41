/*
 * Hosts one native ad as a page of a slideshow of headline cells. Unlike the list and grid ad
 * cells, every view is looked up in inflateView during construction, so the getters work before
 * initUI. The nested parameter class reads fonts, centring and an image-effect overlay from
 * section settings. initUI stretches the content to screen width, applies fonts and overlay, and
 * aligns the text either centred, with room for a transparent navbar, or at the bottom start.
 */
package com.obvizo.v2.ads.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.EffectImage;

public class ArticleListSlideshowUneAdCell extends CommonCell2 {
	private LinearLayout    mInfosContainer;

	private GBTextView 		mAdvertiserName;
	private GBTextView		mSponsoredTranslation;
	private GBTextView 		mCtaView;

	private MediaView 		mMediaView;
	private FrameLayout 	mOverlayEffectView;

	private NativeAdLayout	mAdLayout;

	private LinearLayout 	mAdChoices;

	public ArticleListSlideshowUneAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView();
	}

	public ArticleListSlideshowUneAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
	}

	public ArticleListSlideshowUneAdCell(Context context) {
		super(context);
		inflateView();
	}

	/**
	 * Shared by all three constructors and run right after super, so cell_content already exists.
	 * The inflated layout must hold every id looked up below, since initUI calls methods on these
	 * views.
	 */
	private void inflateView() {
		ViewGroup container = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(getContext()).inflate(R.layout.article_list_slideshow_ad_cell_1_page, container, true);

		mOverlayEffectView = (FrameLayout) findViewById(R.id.cell_overlay_effect);
		mAdvertiserName = (GBTextView) findViewById(R.id.article_ad_advertiser);
		mSponsoredTranslation = (GBTextView) findViewById(R.id.article_ad_sponsored);
		mInfosContainer = (LinearLayout) findViewById(R.id.cell_infos_container);

		mCtaView = (GBTextView) findViewById(R.id.article_ad_cta);
		mAdChoices = findViewById(R.id.ad_choices_icon);
		mAdLayout = findViewById(R.id.native_ad_container);
		mMediaView = (MediaView) findViewById(R.id.article_ad_icon);
	}

	public static class ArticleListSlideshowAdCell1PageUIParameters extends CommonListCellBaseUIParameters {
		// UneFont
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public boolean mCenterTitleAndInfos;

		public EffectImage mEffectImage;

        @Override
        public ArticleListSlideshowAdCell1PageUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

			// Get opacity / background info
			float opacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
			int pictoBackgroundColor = Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId);

			// A transparent ad colour setting falls back to a darkened copy of the base cell
			// colour; any other value replaces it.
			if (Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId) == Color.TRANSPARENT)
				mCellBackgroundColor = UiUtils.getDarkenColor(mCellBackgroundColor);
			else
				mCellBackgroundColor = Settings.getGbsettingsSectionsNativeAdCellBackgroundColor(sectionId);

			// Set title font
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);

			// Set gravity
			mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);

			UiUtils.addOpacity(pictoBackgroundColor, opacity);

			// Effect overlay
			mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);
			return this;
		}
	}

	public void initUI(ArticleListSlideshowAdCell1PageUIParameters uiParams) {
		// This base initUI overload takes the whole parameter object, where the other ad cells
		// pass individual fields.
		super.initUI(uiParams);

		// The layout params are changed and set back so the new width takes effect, making each
		// page as wide as the screen.
		ViewGroup.LayoutParams slideshowAdLayoutParams = mContent.getLayoutParams();
		slideshowAdLayoutParams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(slideshowAdLayoutParams);

		mAdvertiserName.setGBSettingsFont(uiParams.mUneTitleFont);
		mSponsoredTranslation.setGBSettingsFont(uiParams.mUneSubtitleFont);
		// The effect setting is converted to its int code and drawn into the overlay frame.
		UiUtils.generateEffectImageOverlay(uiParams.mEffectImage.getIntImageEffect(), mOverlayEffectView);

		if (uiParams.mCenterTitleAndInfos) {
			int padding = 0;
			//If navbar is transparent, add top padding to the titlecontainer
			if (NavbarUtils.isNavbarTransparent(uiParams.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(uiParams.mSectionId)<=1) {
				padding = NavbarUtils.getNavbarHeight(uiParams.mSectionId);
			}
			// The top padding is the navbar height only when the navbar is transparent and the
			// section has at most one subsection. For example, with a 56 px navbar and one
			// subsection the infos start 56 px down, while with two subsections they start at 0.
			// Bottom padding is reset to 0 either way.
			mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), padding, mInfosContainer.getPaddingRight(), 0);
			mAdvertiserName.setGravity(Gravity.CENTER);
			mSponsoredTranslation.setGravity(Gravity.CENTER);
			mInfosContainer.setGravity(Gravity.CENTER);
		} else {
			// START follows layout direction, so this branch needs no separate right-to-left
			// handling. The padding set in the centred branch is not touched here.
			mAdvertiserName.setGravity(Gravity.START | Gravity.BOTTOM);
			mSponsoredTranslation.setGravity(Gravity.START | Gravity.BOTTOM);
			mInfosContainer.setGravity(Gravity.START | Gravity.BOTTOM);
		}

	}

	public GBTextView getAdvertiserNameView() {
		return mAdvertiserName;
	}

	public GBTextView getSponsoredView() {
		return mSponsoredTranslation;
	}

	public GBTextView getCtaView() {
		return mCtaView;
	}

	public LinearLayout getAdChoicesLayout() {
		return mAdChoices;
	}

	public NativeAdLayout getAdLayout() {
		return mAdLayout;
	}

	public MediaView getMediaView() {
		return mMediaView;
	}
}
