/*
 * Binds one map place to a classic list row. getViewCell creates an empty WMapListClassicCell and
 * initCell styles it once from the widget's UI parameters. refreshCell then reads the GBMaps held
 * by the widget item and fills the title, an optional address row and an optional thumbnail, and
 * applies borders and margins last. getObjectData narrows the base item to GBWidgetMap so that
 * refreshCell can reach the place.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListClassicCell;

public class GBWidgetMapListClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetMapListClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WMapListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WMapListClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		// The cast holds because every holder of this indicator wraps a view made by getViewCell.
		WMapListClassicCell cell = (WMapListClassicCell) holder.itemView;
		GBMaps place = getObjectData().getGbMap();

		cell.mTitle.setText(place.getTitle());

		// The address row appears only when the address passes Utils.isStringNonNull and the infos
		// setting is on. Otherwise the whole container is set to GONE, so a reused row never keeps
		// the previous place's address.
		if (Utils.isStringNonNull(place.getAddress()) && params.mShowInfos) {
			cell.mAddressContainer.setVisibility(View.VISIBLE);
			cell.mSubtitle.setText(place.getAddress());
		} else {
			cell.mAddressContainer.setVisibility(View.GONE);
		}

		// Both distance views are hidden on every refresh, so this row never shows a distance
		// whichever layout variant is in use.
		cell.mImageDistance.setVisibility(View.GONE);
		cell.mNoImageDistance.setVisibility(View.GONE);

		// With thumbnails off no request starts and the image view is left untouched.
		if (params.mShowThumb) {
			// The loader is set up step by step (source URL, target view, cache, fade plugin) and
			// loadImage is called last. Any option added after that call would come too late for
			// this request.
			GBImageLoader imageLoader = GBImageLoader.Companion.init();
			imageLoader.url(place.getMediumThumbnailByDensity());
			imageLoader.displayInto(cell.mImage);
			imageLoader.useCache();
			imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
			imageLoader.loadImage();
		}

		// Borders and margins are applied after the content is set.
		manageBorders(cell, params);
		manageMargins(cell, params);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	/**
	 * Loaders build GBWidgetMap items for this indicator; any other item type would make this cast
	 * throw ClassCastException.
	 */
	@Override
	public GBWidgetMap getObjectData() {
		return (GBWidgetMap) super.getObjectData();
	}
}
