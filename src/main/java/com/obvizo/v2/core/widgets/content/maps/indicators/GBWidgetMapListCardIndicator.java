/*
 * Binds a map widget item to a list card cell in the card style. The subtitle is always cleared.
 * The address and the distance go into the card's own views, and the thumbnail, borders and
 * margins follow. initCell and getUIParameters use the card's UIParameters type.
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
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListCardCell;

public class GBWidgetMapListCardIndicator extends WidgetBaseIndicator {

	public GBWidgetMapListCardIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		WMapListCardCell cell = new WMapListCardCell(context);
		// Each new cell is set to the CARD view type before it is returned.
		cell.setCurrentCardViewType(WMapListCardCell.CardViewType.CARD);
		return cell;
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WMapListCardCell) holder.itemView).initUI((WMapListCardCell.UIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WMapListCardCell cell = (WMapListCardCell) holder.itemView;
		GBMaps item = getObjectData().getGbMap();
		// Null when the params hide infos.
		String address = params.mShowInfos ? item.getAddress() : null;

		cell.getViewTextTitle().setText(item.getTitle());
		// The subtitle gets null on every bind. The address goes into its own view below instead.
		showText(cell.getViewTextSubtitle(), null);
		showText(cell.viewTextAddress, address);
		// The address container copies the address text's visibility.
		cell.viewContainerAddress.setVisibility(cell.viewTextAddress.getVisibility());
		// The distance does not depend on mShowInfos.
		showText(cell.viewTextDistance, item.getDistanceString());
		loadImage(item.getXLargeThumbnailByDensity(), cell.getViewImageThumbnail());
		// Borders and margins are applied from the params after the content is set.
		manageBorders(cell, params);
		manageMargins(cell, params);
	}

	@Override
	public WMapListCardCell.UIParameters getUIParameters(String sectionId) {
		return new WMapListCardCell.UIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetMap getObjectData() {
		return (GBWidgetMap) super.getObjectData();
	}
}
