/*
 * Builds a full-width minimal article cell whose mode, picture or colour, is fixed at construction
 * and decides which layout is inflated and whether background and overlay views exist. initUI
 * looks up the children and applies fonts and the configured alignment from the minimal-section
 * parameters. On its first call it also creates a TextLinesLimiterHandler that shares line limits
 * between the title, subtitle and author.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListMinimalCell extends CommonCell2 {

	public GBTextView mTitle, mSubtitle;
	public GBTextView mDistance;
	public GBTextView mAuthor;
	public LinearLayout mAuthorContainer;
	public AuthorDefaultAvatarView mAuthorAvatarView;
	public ImageView mIcon;
	public View mOverlay;

	/**
	 * Read in initUI to decide whether the picture-only views are looked up.
	 */
	private CommonConstants.MinimalMode mMinimalMode;
	/**
	 * Created on the first initUI call only; later calls reuse it unchanged.
	 */
	private TextLinesLimiterHandler mTextLinesLimiterHandler;

	/**
	 * Replaces the base fonts with the minimal-section ones and adds author, uppercase, alignment
	 * and per-article settings.
	 */
	public static class ArticleListMinimalCellUIParams extends CommonListCellBaseUIParameters {

		public GBSettingsFont mAuthorFont;

		public boolean mShowAuthor;
		public boolean mShowUppercase;
		public int mContentAlignGravity;
		public SettingsConstants.MinimalArticlesParams[] mMinimalParams;
		
		@Override
		public ArticleListMinimalCellUIParams generateParameters(String experienceId) {
			super.generateParameters(experienceId);
			
			mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(experienceId);
			mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(experienceId);
			mAuthorFont = Settings.getGbsettingsSectionsMinimalAuthorfont(experienceId);

			mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(experienceId);
			int minimalParamsSize = Settings.getGbsettingsSectionsMinimalArticleparamsCount(experienceId);
			// One entry per index up to the configured count; a count of zero gives an empty
			// array.
			mMinimalParams = new SettingsConstants.MinimalArticlesParams[minimalParamsSize];
			for (int j = 0; j < minimalParamsSize; j++) {
				mMinimalParams[j] = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, j);
			}

			mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(experienceId);
			mShowAuthor = Settings.getGbsettingsSectionsMinimalShowauthor(experienceId);

			Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId);
			mContentAlignGravity = Settings.getGbsettingsSectionMinimalContentAlignGravity(mSectionId, 1);
			mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(experienceId);
			mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(experienceId);

			return this;
		}

	}

	public ArticleListMinimalCell(Context context, CommonConstants.MinimalMode mode) {
		super(context);
		inflateCell(context, mode);

	}


	/**
	 * With no mode given, the colour-mode layout is used.
	 */
	public ArticleListMinimalCell(Context context) {
		super(context);
		inflateCell(context, CommonConstants.MinimalMode.COLOR);
	}

	private void inflateCell(Context context, CommonConstants.MinimalMode mode) {
		mMinimalMode = mode;
		// PICTURE selects the picture layout; any other mode, COLOR included, selects the
		// colour-mode layout.
		int layoutId = mMinimalMode == CommonConstants.MinimalMode.PICTURE ? R.layout.article_list_minimal_cell : R.layout.article_list_minimal_colormode_cell;
			LayoutInflater.from(context).inflate(layoutId, mContent, true);

		// The cell takes focus only if none of its descendants wants it.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
	}

	public void initUI(ArticleListMinimalCellUIParams params) {

		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

		// Set cell width to screen width
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The cast requires mContent to be laid out in a FrameLayout, or it throws
        // ClassCastException; the width becomes the screen width in pixels.
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);

		invalidate();

		mTitle = (GBTextView) findViewById(R.id.minimal_title);
		mSubtitle = (GBTextView) findViewById(R.id.minimal_subtitle);

		mAuthorContainer = (LinearLayout) findViewById(R.id.author_container);
		mAuthorAvatarView = (AuthorDefaultAvatarView) findViewById(R.id.minimal_author_avatar);
		mAuthor = (GBTextView) findViewById(R.id.minimal_author);

		// In colour mode mOverlay and mIcon stay null, so getIconView returns null.
		if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
			mOverlay = findViewById(R.id.minimal_overlay);

			mIcon = (ImageView) findViewById(R.id.minimal_background);

			UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsMinimalEffectimage(params.mSectionId), mOverlay);
			mOverlay.setVisibility(View.VISIBLE);
		}

		// The alignment set from mContentAlignGravity below replaces this gravity on both text
		// views.
		if (params.mIsRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		mAuthor.setGBSettingsFont(params.mAuthorFont);

		// Vertical gravity
		((LinearLayout)findViewById(R.id.minimal_infos_container)).setGravity(params.mContentAlignGravity & Gravity.VERTICAL_GRAVITY_MASK);
		// Text horizontal alignment
		mTitle.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		// Each view gets only its part of the gravity: with CENTER_HORIZONTAL|BOTTOM the info
		// container gets BOTTOM and the text views get CENTER_HORIZONTAL.
		mSubtitle.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

		// Centred text stacks the avatar above the author name with a top margin; any other
		// alignment puts them side by side with a left margin. Neither branch clears the margin
		// the other sets.
		if ((params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
			mAuthorContainer.setOrientation(LinearLayout.VERTICAL);
			mAuthorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
			linearLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
			mAuthor.setLayoutParams(linearLayoutParams);
		}
		else {
			mAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
			linearLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
			mAuthor.setLayoutParams(linearLayoutParams);
		}

		// mDistance is assigned only in this case and is otherwise null.
		if (Settings.isLaProvenceGroup()) {
			mDistance = (GBTextView) findViewById(R.id.minimal_distance_subtitle);
			mDistance.setGBSettingsFont(params.mSubtitleFont);
			mDistance.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		}

		// Subtitle and author visibility and their limiter rules are decided only on this first
		// pass; a later initUI with other show flags changes neither.
		if (mTextLinesLimiterHandler == null) {
			TextLinesLimiterHandler.TextLinesLimiterBuilder textLinesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
			textLinesLimiterBuilder.setObservedView(this);
			textLinesLimiterBuilder.addRule(mTitle, 0, 3);
			textLinesLimiterBuilder.setMaxLines(6);
			if (params.mShowInfos) {
				mSubtitle.setVisibility(View.VISIBLE);
				textLinesLimiterBuilder.addRule(mSubtitle, 1, 1);
			}
			else {
				mSubtitle.setVisibility(View.GONE);
			}
			if (params.mShowAuthor) {
				mAuthorContainer.setVisibility(View.VISIBLE);
				textLinesLimiterBuilder.addRule(mAuthor, 2, 2);
			}
			else {
				mAuthorContainer.setVisibility(View.GONE);
			}
			mTextLinesLimiterHandler = textLinesLimiterBuilder.build();
		}


	}

	/**
	 * Null until initUI has run once.
	 */
	public TextLinesLimiterHandler getTextLinesLimiterHandler() {
		return mTextLinesLimiterHandler;
	}

	public GBTextView getTitleView() {
		return mTitle;
	}

	public GBTextView getSubtitleView() {
		return mSubtitle;
	}

	public ImageView getIconView() {
		return mIcon;
	}
}
