package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * Widget cell that can be displayed under the navbar, when it is the first cell of the screen
 */
public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell {

	public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetUnderNavbarCommonCell(Context context) {
		super(context);
	}

	public abstract void initUnderNavbarMode();

	public abstract void initStandardMode();

	/**
	 * Gives the view its default height, plus the height of the status bar when it goes under the navbar
	 */
	protected void setupUnderNavbar(View view, int defaultHeight, boolean isUnderNavbar) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = isUnderNavbar ? defaultHeight + UiUtils.getStatusBarHeight(getContext()) : defaultHeight;
		view.setLayoutParams(params);
	}

	/**
	 * The opaque color of the card
	 */
	protected int getSplitCardColor(WidgetCommonBaseUIParameters params) {
		return Color.rgb(Color.red(params.mCellBackgroundColor), Color.green(params.mCellBackgroundColor), Color.blue(params.mCellBackgroundColor));
	}
}
