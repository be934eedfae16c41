/*
 * Creates the title view in code, puts it inside the content frame, and styles it with uniform
 * padding and the widget's title font.
 */
package com.obvizo.v2.core.widgets.common.header.views;

import android.content.Context;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * The header of a widget: its title, above the widget's items
 */
public class WidgetHeaderCell extends WidgetCommonCell {

	public GBTextView mTitle;

	public WidgetHeaderCell(Context context) {
		super(context);
		mTitle = new GBTextView(context);
		// The title goes into mContent, so it gets the cell background, borders and widget margins
		// of the base cell.
		mContent.addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);

		// The same dimension pads all four sides.
		final int cellPadding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		mContent.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
		mTitle.setGBSettingsFont(params.mTitleFont);
	}

	/**
	 * Left empty because the title is created in the constructor rather than inflated and looked
	 * up.
	 */
	@Override
	protected void findViews() {
	}
}
