/*
 * Row view for one recent search: a text label and a bottom divider, inflated from a layout and
 * colored from SearchCellUIParams. The params are built per section from settings. initUI must be
 * called before getSearchTextview, because the child lookups happen there rather than in the
 * constructors.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class RecentSearchCellView extends RelativeLayout {

	private GBTextView	mSearchTextview;
	private View		mDividerBottom;

	// ===========================================================
	// Constructors
	// ===========================================================

	public RecentSearchCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.search_recent_cell, this, true);
	}

	public RecentSearchCellView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.search_recent_cell, this, true);
	}

	public RecentSearchCellView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.search_recent_cell, this, true);
	}

	public void initUI(SearchCellUIParams uiParams) {
		mSearchTextview = (GBTextView) findViewById(R.id.tv_cell_text);
		mDividerBottom = findViewById(R.id.divider_bottom);

		// Only the colour is taken from the title font; its size was already set to 0 when the
		// params were built.
		mSearchTextview.setTextColor(uiParams.mTitlefont.getColor());
		mDividerBottom.setBackgroundColor(uiParams.mDividerColor);
		setBackgroundColor(uiParams.mBackgroundColor);
	}

	public GBTextView getSearchTextview() {
		return mSearchTextview;
	}
	public static class SearchCellUIParams extends BaseUIParameters {

		public GBSettingsFont	mTitlefont;
		public int				mDividerColor;
		public int			    mBackgroundColor;

		/**
		 * Leaves mTitlefont null and both colours 0, so a caller using this constructor must set
		 * mTitlefont before initUI reads its colour.
		 */
		public SearchCellUIParams() {

		}

		public SearchCellUIParams(String sectionId) {

			mTitlefont = Settings.getGbsettingsSectionsTitlefont(sectionId);
			// The title font's size is set to 0 on the object returned by settings before it is
			// used.
			mTitlefont.setSize(0);
			mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
			mBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
			float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
			// The background combines the section's list background colour with its list opacity
			// through addOpacity.
			mBackgroundColor = UiUtils.addOpacity(mBackgroundColor, backgroundOpacity);
		}

	}

}
