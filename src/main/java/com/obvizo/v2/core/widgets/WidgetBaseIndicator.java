package com.obvizo.v2.core.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.migrantes.R;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * Base of the indicators of the widget items: binds the item's click, its place under the navbar, its margins and borders
 */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

	protected GBWidgetItem widgetItem;

	public WidgetBaseIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
		this.widgetItem = widgetItem;
	}

	@Override
	public float getViewWidth() {
		return widgetItem.getSpanWidth();
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters cellUIParameters, int position, int column) {
		holder.itemView.setOnClickListener(widgetItem.getClickListener());
		holder.itemView.setClickable(widgetItem.getClickListener() != null);

		if (holder.itemView instanceof WidgetUnderNavbarCommonCell) {
			WidgetUnderNavbarCommonCell cell = (WidgetUnderNavbarCommonCell) holder.itemView;
			if (widgetItem.shouldBeginUnderNavbar()) {
				cell.initUnderNavbarMode();
			} else {
				cell.initStandardMode();
			}
		}
	}

	/**
	 * Applies the widget margins to a one column cell: the top margin on the widget's first item, the bottom one on its last
	 */
	protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters params) {
		manageMargins(cell, params, 0, 1, true);
	}

	/**
	 * Applies the widget margins to a cell in the given column of a grid of nbColumns columns
	 */
	protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters params, int column, int nbColumns, boolean applyVerticalMargins) {
		int left = column == 0 ? params.mMarginLeft : 0;
		int right = column == nbColumns - 1 ? params.mMarginRight : 0;
		int top = widgetItem.shoudlApplyMarginTop() ? params.mMarginTop : 0;
		int bottom = widgetItem.shouldApplyMarginBottom() ? params.mMarginBottom : 0;
		if (!applyVerticalMargins) {
			top = 0;
			bottom = 0;
		}

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cell.getWidgetContent().getLayoutParams();
		layoutParams.setMargins(left, top, right, bottom);
		cell.getWidgetContent().setLayoutParams(layoutParams);
	}

	/**
	 * Shows the side borders, and the top and bottom ones where the item asks for them
	 */
	protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters params) {
		boolean sides = params.mMarginLeft > 0 || params.mMarginRight > 0;
		cell.showBorders(sides, widgetItem.showBorderTop(), sides, widgetItem.showBorderBottom());
	}

	/**
	 * Loads the item's image into the cell's image view, as the widget cells do
	 */
	protected void loadImage(String url, ImageView imageView) {
		GBImageLoader.Companion.init().url(url).displayInto(imageView).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
	}

	/**
	 * Shows the text in the view, or hides the view when there is none
	 */
	protected void showText(TextView view, String text) {
		view.setVisibility(Utils.isStringNonNull(text) ? View.VISIBLE : View.GONE);
		view.setText(text);
	}

	/**
	 * Spaces the items of a visual banner: the first one (its top border flag) from the screen's edge, the others from each other
	 */
	protected void manageBannerVisualPadding(WidgetCommonCell cell) {
		int first = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
		int right = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
		int topBottom = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);
		cell.setWidgetPadding(widgetItem.showBorderTop() ? first : 0, topBottom, right, topBottom);
	}
}
