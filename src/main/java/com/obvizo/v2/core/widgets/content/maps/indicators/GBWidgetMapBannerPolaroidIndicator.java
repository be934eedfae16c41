/*
 * Binds a map widget item to a banner polaroid cell. refreshCell clears the header, then sets the
 * title, the optional address and its container, the distance and the background image, and
 * finally calls notifyDataSetChanged on the cell. initCell casts only to
 * WidgetCommonBaseUIParameters, although getUIParameters builds the cell's own UIParameters.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerPolaroidCell;

public class GBWidgetMapBannerPolaroidIndicator extends WidgetBaseIndicator {

	public GBWidgetMapBannerPolaroidIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WMapBannerPolaroidCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WMapBannerPolaroidCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WMapBannerPolaroidCell cell = (WMapBannerPolaroidCell) holder.itemView;
		GBMaps item = getObjectData().getGbMap();
		// Null when the params hide infos, so showText below receives null.
		String address = params.mShowInfos ? item.getAddress() : null;

		// The header is given null on every bind.
		showText(cell.mHeader, null);
		cell.mTitle.setText(item.getTitle());
		showText(cell.mAddress, address);
		// The address container copies the address text's visibility.
		cell.mAddressContainer.setVisibility(cell.mAddress.getVisibility());
		// The distance string is passed whether or not infos are shown.
		showText(cell.mDistance, item.getDistanceString());
		loadImage(item.getXLargeThumbnailByDensity(), cell.mBackground);
		// Called last, after every field of the cell has been set.
		cell.notifyDataSetChanged();
	}

	@Override
	public WMapBannerPolaroidCell.UIParameters getUIParameters(String sectionId) {
		// Generated from the section id and this widget's id.
		return new WMapBannerPolaroidCell.UIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetMap getObjectData() {
		return (GBWidgetMap) super.getObjectData();
	}
}
