/*
 * Binds a map widget item to a highlight grid cell. It sets the title, the optional address and
 * the distance, loads a medium thumbnail, then applies borders and margins that depend on the
 * cell's grid column. The parameters come from the grid cell's own parameter type.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapHighlightGridCell;

public class GBWidgetMapHighlightGridIndicator extends WidgetBaseIndicator {

	public GBWidgetMapHighlightGridIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WMapHighlightGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WMapHighlightGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WMapHighlightGridCell cell = (WMapHighlightGridCell) holder.itemView;
		GBMaps item = getObjectData().getGbMap();
		// Null when the params hide infos.
		String address = params.mShowInfos ? item.getAddress() : null;

		cell.getViewTextTitle().setText(item.getTitle());
		showText(cell.getViewTextSubtitle(), address);
		showText(cell.getViewTextDistanceTxt(), item.getDistanceString());
		// The distance container copies the distance text's visibility, so it hides along with the
		// text.
		cell.getViewContainerDistance().setVisibility(cell.getViewTextDistanceTxt().getVisibility());
		// Loads the medium density thumbnail, where the other map cells shown here load the
		// extra-large one.
		loadImage(item.getMediumThumbnailByDensity(), cell.getViewImageBackground());
		manageBorders(cell, params);
		// This margin overload also receives the cell's column, so the margins can differ by the
		// column the cell sits in.
		manageMargins(cell, params, column, 2, true);
	}

	@Override
	public WMapHighlightGridCell.WMapHighlightGridUIParameters getUIParameters(String sectionId) {
		return new WMapHighlightGridCell.WMapHighlightGridUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetMap getObjectData() {
		return (GBWidgetMap) super.getObjectData();
	}
}
