/*
 * Binds a map widget item to a banner visual cell. It sets the title, the address as subtitle when
 * infos are shown, the distance and the image, then adjusts the banner padding. Its parameters
 * come from the banner parameter generator on the cell's own UIParameters type.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerVisualCell;

public class GBWidgetMapBannerVisualIndicator extends WidgetBaseIndicator {

	public GBWidgetMapBannerVisualIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WMapBannerVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WMapBannerVisualCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WMapBannerVisualCell cell = (WMapBannerVisualCell) holder.itemView;
		GBMaps item = getObjectData().getGbMap();
		// Null when mShowInfos is false, which leaves the subtitle for showText with nothing to
		// show.
		String address = params.mShowInfos ? item.getAddress() : null;

		cell.mTitle.setText(item.getTitle());
		showText(cell.mSubtitle, address);
		// The distance does not depend on mShowInfos.
		showText(cell.mDistance, item.getDistanceString());
		loadImage(item.getXLargeThumbnailByDensity(), cell.mImage);
		// Padding is adjusted after the content on each bind.
		manageBannerVisualPadding(cell);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// Uses the banner generator, unlike the polaroid map cell's generateWidgetParameters.
		return new WMapBannerVisualCell.UIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetMap getObjectData() {
		return (GBWidgetMap) super.getObjectData();
	}
}
