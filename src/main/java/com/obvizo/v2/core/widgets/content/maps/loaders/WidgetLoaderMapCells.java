/*
 * Turns loaded content items into map widget items and builds the intent that opens a tapped
 * place. createBuilder wraps only GBMaps items. createDetailIntent puts the whole list into the
 * DataManager cache and sends MapsDetailClassicActivity only the ids and the tapped position.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoaderContentCells;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;

/**
 * Places in the cells of the banner, highlightgrid, listclassic, listcard and listvisual templates; a place opens its map detail
 */
public class WidgetLoaderMapCells extends WidgetLoaderContentCells {

	public WidgetLoaderMapCells(Context context, String widgetId, WidgetLoaderListener listener, int cellType) {
		super(context, widgetId, listener, cellType);
	}

	@Override
	protected GBWidgetItem.Builder<?> createBuilder(GBItem item, int cellType) {
		// Any item that is not a GBMaps yields null instead of a builder.
		return item instanceof GBMaps ? new GBWidgetMap.Builder(mWidgetId, cellType).setMap((GBMaps) item) : null;
	}

	@Override
	protected Intent createDetailIntent(ArrayList<GBItem> items, int position) {
		// The intent carries only ids, so the full items are first saved into the DataManager
		// cache.
		DataManager.instance().saveItemsIntoCache(items);
		// The ids keep the order of items, so a selectedItem of 2 points at the third id.
		ArrayList<String> ids = new ArrayList<String>(items.size());
		for (GBItem place : items) {
			ids.add(place.getId());
		}
		Intent intent = new Intent(mContext, MapsDetailClassicActivity.class);
		intent.putStringArrayListExtra("items_ids", ids);
		// The subsection index is fixed at -1 and the section index is the parent section widget
		// id.
		intent.putExtra("subsectionIndex", -1);
		intent.putExtra("selectedItem", position);
		intent.putExtra("sectionIndex", mParentSectionWidgetId);
		return intent;
	}
}
