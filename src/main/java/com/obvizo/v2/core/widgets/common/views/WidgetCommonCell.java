/*
 * Base frame of the widget cells, built in code by every constructor. mWidgetContent holds
 * mContent and five lines, which are hidden until asked for. Subclasses put their own layout into
 * mContent and implement findViews, which runs once, on the first initUI. initUI stores the ids
 * and applies colors, and it must come before showBottomDivider, which reads the divider type it
 * stores. showBorders, showBottomDivider and setWidgetPadding then adjust the frame for the cell's
 * place in the list.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the widget cells: the widget's background (mWidgetContent, holding the widget's margins) around the cell's
 * content (mContent, where the cells inflate their layout), its borders and its bottom divider.
 */
public abstract class WidgetCommonCell extends FrameLayout {

	protected FrameLayout mWidgetContent;
	protected FrameLayout mContent;

	protected View mLeftBorder;
	protected View mTopBorder;
	protected View mRightBorder;
	protected View mBottomBorder;
	protected View mBottomDivider;

	protected String mSectionId;
	protected String mWidgetId;

	/**
	 * Ensures findViews runs only on the first initUI, even when the cell is bound again.
	 */
	private boolean mViewsFound = false;

	public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WidgetCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WidgetCommonCell(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mWidgetContent = new FrameLayout(context);
		// Height wraps the content, so the cell grows with what subclasses add to mContent.
		addView(mWidgetContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContent = new FrameLayout(context);
		// Gives the content frame a fixed resource id.
		mContent.setId(R.id.cell_content);
		mWidgetContent.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// At least one pixel, so the lines stay visible even if the dp conversion rounds down to
		// 0.
		int borderSize = Math.max(1, UiUtils.convertDpToPixel(1));
		// The lines are added after mContent, so the frame draws them on top of the content.
		mLeftBorder = addLine(context, borderSize, LayoutParams.MATCH_PARENT, Gravity.LEFT);
		mTopBorder = addLine(context, LayoutParams.MATCH_PARENT, borderSize, Gravity.TOP);
		mRightBorder = addLine(context, borderSize, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		mBottomBorder = addLine(context, LayoutParams.MATCH_PARENT, borderSize, Gravity.BOTTOM);
		// The divider shares the bottom border's position and differs only in its color and when
		// it shows.
		mBottomDivider = addLine(context, LayoutParams.MATCH_PARENT, borderSize, Gravity.BOTTOM);
	}

	private View addLine(Context context, int width, int height, int gravity) {
		View line = new View(context);
		// Every line starts hidden; showBorders and showBottomDivider decide which ones appear.
		line.setVisibility(View.GONE);
		mWidgetContent.addView(line, new LayoutParams(width, height, gravity));
		return line;
	}

	protected abstract void findViews();

	public void initUI(WidgetCommonBaseUIParameters params) {
		// Subclasses inflate their layout only after this constructor returns, so their views are
		// looked up here, on the first initUI, rather than during init.
		if (!mViewsFound) {
			findViews();
			mViewsFound = true;
		}

		mSectionId = params.mSectionId;
		mWidgetId = params.mWidgetId;

		mWidgetContent.setBackgroundColor(params.mWidgetBackgroundColor);
		mContent.setBackgroundColor(params.mCellBackgroundColor);

		mLeftBorder.setBackgroundColor(params.mBorderColor);
		mTopBorder.setBackgroundColor(params.mBorderColor);
		mRightBorder.setBackgroundColor(params.mBorderColor);
		mBottomBorder.setBackgroundColor(params.mBorderColor);
		mBottomDivider.setBackgroundColor(params.mDividerColor);
		// The divider type is kept as the view's tag for showBottomDivider to read.
		mBottomDivider.setTag(params.mDividerType);
	}

	public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
		mLeftBorder.setVisibility(left ? View.VISIBLE : View.GONE);
		mTopBorder.setVisibility(top ? View.VISIBLE : View.GONE);
		mRightBorder.setVisibility(right ? View.VISIBLE : View.GONE);
		mBottomBorder.setVisibility(bottom ? View.VISIBLE : View.GONE);
	}

	public void showBottomDivider(boolean show) {
		// Before any initUI the tag is null, which counts as having a divider.
		boolean hasDivider = mBottomDivider.getTag() != SettingsConstants.SeparatorType.NONE;
		// The divider shows only when asked, when the type is not NONE and when the bottom border
		// is hidden, so the two never draw one over the other.
		mBottomDivider.setVisibility(show && hasDivider && mBottomBorder.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	public void setWidgetPadding(int left, int top, int right, int bottom) {
		// Padding the outer frame leaves the widget background color around the content, which is
		// how the widget's margins show.
		mWidgetContent.setPadding(left, top, right, bottom);
	}

	public FrameLayout getContent() {
		return mContent;
	}

	public FrameLayout getWidgetContent() {
		return mWidgetContent;
	}
}
