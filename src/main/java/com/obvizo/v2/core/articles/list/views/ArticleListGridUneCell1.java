/*
 * Builds a grid cell for a headline article, with a title, a subtitle, an optional thumbnail and a
 * call-to-action area, inside the content view supplied by CommonCell2. Constructors only inflate
 * the layout. initUI then looks up the child views, applies colours, fonts and gravity from a
 * params object made by generateParameters, and only after it do the getters return views.
 * setPadding sets fixed padding once the cell exists.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ArticleListGridUneCell1 extends CommonCell2 {

	protected GBTextView mTitle, mSubtitle;
	public ImageView mIcon;
	private GBTextView mCta;
	private View mCtaContainer;
    protected RelativeLayout mTextContainer;

	/**
	 * Adds the headline title and subtitle fonts, read for the given experience id, to the shared
	 * base parameters.
	 */
	public static class ArticleListGridUneCell1UIParams  extends CommonListCellBaseUIParameters {
		
		public GBSettingsFont mUneTitleFont, mUneSubtitleFont;
		
		@Override
		public ArticleListGridUneCell1UIParams generateParameters(String experienceId) {
			super.generateParameters(experienceId);
			
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(experienceId);
			mUneSubtitleFont =Settings.getGbsettingsSectionsUneSubtitlefont(experienceId);
			
			return this;
		}
    }
	
	public ArticleListGridUneCell1(Context context) {
		super(context);
		// Each constructor inflates the same layout into mContent; no child view is looked up yet,
		// so every getter returns null until initUI runs.
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent, true);
	}

	public ArticleListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent, true);
	}

	public ArticleListGridUneCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent, true);
	}
	
	public GBTextView getTitle() {
		return mTitle;
	}

	public GBTextView getSubtitle() {
		return mSubtitle;
	}

	public ImageView getIconView() {
		return mIcon;
	}
	
	public GBTextView getCtaView() {
		return mCta;
	}

	public View getCtaContainerView() {
		return mCtaContainer;
	}
	
	/**
	 * Must be called before the getters are used, because it is the only place the view fields are
	 * assigned.
	 */
	public void initUI(ArticleListGridUneCell1UIParams params) {

		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		mContent.setBackgroundColor(params.mCellBackgroundColor);

        // The minimum height comes from one fixed dimension, whether or not the thumbnail is
        // shown.
        mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_gridune_nothumb_h));
		
		mTitle = (GBTextView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mTextContainer = (RelativeLayout) findViewById(R.id.text_container);

		mIcon = (ImageView) findViewById(R.id.article_icon);
		mCtaContainer = findViewById(R.id.article_cta_container);
	    mCta = (GBTextView) findViewById(R.id.article_cta);
		
		// Only right-to-left changes gravity; otherwise the gravity from the layout is kept.
		if (params.mIsRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		// GONE rather than INVISIBLE, so a hidden thumbnail takes no space.
		mIcon.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);

        mTextContainer.setBackgroundColor(params.mCellBackgroundColor);
        mCtaContainer.setBackgroundColor(params.mCellBackgroundColor);

		mTitle.setGBSettingsFont(params.mUneTitleFont);
		mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
	}

	/**
	 * Pads top and sides with twice the grid margin and the bottom with the margin itself; with an
	 * 8px margin this gives 16, 16, 16 and 8.
	 */
	public void setPadding() {
		int doublePadding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin)*2;
		int padding = doublePadding/2;
		setPadding(doublePadding, doublePadding, doublePadding, padding);
	}

}
