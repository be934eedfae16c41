/*
 * Banner widget cell that inflates its layout into the inherited content container, looks up a
 * GBRecyclerView and a dots pager indicator in it, and lets the caller attach or detach that
 * indicator. The nested parameter class adds two indicator colours to the common widget settings.
 * initUI styles the content background and the four borders from those parameters.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WidgetBannerCell extends WidgetCommonCell {
	
	public GBRecyclerView mRecyclerView;
	private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;

	/**
	 * The parameters of the banner cell.
	 */
	public static class WidgetBannerCellUIParameters extends WidgetCommonBaseUIParameters {

		/**
		 * Active and inactive dot colours, the pair that enablePagerIndicator takes.
		 */
		public int pagerOnColor;
		public int pagerOffColor;

		@Override
		public WidgetBannerCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// Fills the common widget fields first; the pager colours are then looked up with the
			// same widget id.
			super.generateWidgetParameters(sectionId, widgetId);

			pagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(widgetId);
			pagerOffColor = WidgetsSettings.getGbsettingsWidgetsPagerOffColor(widgetId);

			return this;
		}
	}

	public WidgetBannerCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Inflated with attach set to true, so the layout's views become children of mContent,
		// where findViews looks them up.
		LayoutInflater.from(context).inflate(R.layout.widget_banner_cell, mContent, true);
	}

	public WidgetBannerCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.widget_banner_cell, mContent, true);
	}

	public WidgetBannerCell(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.widget_banner_cell, mContent, true);
	}
	
	/**
	 * Needs findViews to have filled both fields; binds the dots to the recycler view, then shows
	 * them with bottom padding taken from a dimension resource.
	 */
	public void enablePagerIndicator(int pagerOnColor, int pagerOffColor) {
		
		mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT, pagerOnColor, pagerOffColor);
		mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
		mRecyclerPagerIndicatorDots.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.article_slideshow_pager_padding));
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		{
			mContent.setBackgroundColor(Color.TRANSPARENT);

			// All four borders share the single border colour from the parameters; showBorders
			// decides which ones are visible.
			mLeftBorder.setBackgroundColor(params.mBorderColor);
			mTopBorder.setBackgroundColor(params.mBorderColor);
			mRightBorder.setBackgroundColor(params.mBorderColor);
			mBottomBorder.setBackgroundColor(params.mBorderColor);
		}


		// The cell itself can take focus, but its children never do.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	}
	
	/**
	 * Hides the indicator before detaching it from the recycler view.
	 */
	public void disablePagerIndicator() {
		
		mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
		mRecyclerPagerIndicatorDots.removeRecyclerView();
	}
	
	@Override
	public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
		// Uses GONE rather than INVISIBLE, so a hidden border takes no layout space.
		mLeftBorder.setVisibility(left?View.VISIBLE:View.GONE);
		mTopBorder.setVisibility(top?View.VISIBLE:View.GONE);
		mRightBorder.setVisibility(right?View.VISIBLE:View.GONE);
		mBottomBorder.setVisibility(bottom?View.VISIBLE:View.GONE);
	}

	@Override
	protected void findViews() {
		
		mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
		mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(R.id.layoutPagerIndicatorDotsContainer);
	}
	
	public GBRecyclerView getRecyclerView() {
		return mRecyclerView;
	}
}
