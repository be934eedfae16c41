/*
 * Builds a two-column grid cell for an article, with a title, a subtitle, an optional thumbnail
 * and a call to action, inside CommonCell2's content view. Constructors inflate the layout, and
 * initUI looks up the children and styles them from the base list parameters. setPaddingByPosition
 * then sets padding from the cell's row, column and the grid's item count.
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

public class ArticleListGridUneCell2 extends CommonCell2 {
	
	protected GBTextView mTitle, mSubtitle;
	public ImageView mIcon;
	private GBTextView mCta;
	private View mCtaContainer;
	
	/**
	 * Adds no fields; the override narrows the return type so that a chained call yields this
	 * type.
	 */
	public static class ArticleListGridUne2UIParams  extends CommonListCellBaseUIParameters {
		
		@Override
		public ArticleListGridUne2UIParams generateParameters(String experienceId) {
			super.generateParameters(experienceId);
			return this;
		}
	}
	
	public ArticleListGridUneCell2(Context context) {
		super(context);
		// Views are looked up only in initUI, so the getters return null until it has run.
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_2, mContent, true);
	}

	public ArticleListGridUneCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_2, mContent, true);
	}

	public ArticleListGridUneCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_2, mContent, true);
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


	public void initUI(ArticleListGridUne2UIParams params) {
		
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		mContent.setBackgroundColor(params.mCellBackgroundColor);
        
        int thumbH = getResources().getDimensionPixelSize(R.dimen.article_grid_thumb_h);
		// With a thumbnail the minimum height is 1.7 times the thumbnail height, cut to an int; a
		// 100px thumbnail gives 170px, and without one it stays 100px.
		mContent.setMinimumHeight(params.mShowThumb ? (int) (thumbH * 1.7F) : thumbH);

		mTitle = (GBTextView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        RelativeLayout textContainer = (RelativeLayout) findViewById(R.id.text_container);

		mIcon = (ImageView) findViewById(R.id.article_icon);

		mCtaContainer = findViewById(R.id.article_cta_container);
	    mCta = (GBTextView) findViewById(R.id.article_cta);


		if (params.mIsRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		mIcon.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);
		// Uses the base title and subtitle fonts, not headline fonts.
		mTitle.setGBSettingsFont(params.mTitleFont);
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
	}

	/**
	 * Outer edges get double padding: column 0 doubles the left, column 1 the right. The flag is
	 * true when itemCount is even. With 4 items the limit is 3, so only position 3 gets a double
	 * bottom. With 5 items the limit is 3, so positions 3 and 4 get one. Any other position gets
	 * single bottom padding.
	 */
	public void setPaddingByPosition(int pos, int col, int itemCount) {
		int padding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
		boolean oddItemCount = (itemCount & 1) == 0;
		int left = col == 0 ? padding*2 : padding;
		int right = col == 1 ? padding*2 : padding;
		int top = padding;
		int bottom = pos < (oddItemCount ? itemCount-1:itemCount-2) ? padding : padding*2;
		setPadding(left, top, right, bottom);
	}

}
