/*
 * Binds a GBWidgetHeader item to a WidgetHeaderCell in a recycler list. getUIParameters builds the
 * widget's common parameters, initCell styles the cell with them, and refreshCell sets the title,
 * then the margins and borders, each time the cell is bound.
 */
package com.obvizo.v2.core.widgets.common.header.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.views.WidgetHeaderCell;

public class GBWidgetHeaderIndicator extends WidgetBaseIndicator {

	public GBWidgetHeaderIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WidgetHeaderCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WidgetHeaderCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		// The base refresh runs before the cell is filled.
		super.refreshCell(holder, adapter, params, position, column);

		WidgetHeaderCell cell = (WidgetHeaderCell) holder.itemView;
		cell.mTitle.setText(getObjectData().getTitle());

		// The last flag is false only when the header wants vertical margins alone and its item
		// does not ask for a top margin.
		manageMargins(cell, params, 0, 1, !getObjectData().isOnlyVerticalMargins() || widgetItem.shoudlApplyMarginTop());
		manageBorders(cell, params);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// Parameters come from the widget's own settings, so each widget's header is styled on its
		// own.
		return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetHeader getObjectData() {
		return (GBWidgetHeader) super.getObjectData();
	}
}
