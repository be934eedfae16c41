/*
 * Supplies the event-specific parts of a content-cell loader: how a content item becomes an event
 * widget item, and which detail screen opens for a list of items.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoaderContentCells;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;

/**
 * Events in the cells of the banner, highlightgrid, listcard and listclassic templates
 */
public class WidgetLoaderEventCells extends WidgetLoaderContentCells {

	public WidgetLoaderEventCells(Context context, String widgetId, WidgetLoaderListener listener, int cellType) {
		super(context, widgetId, listener, cellType);
	}

	@Override
	protected GBWidgetItem.Builder<?> createBuilder(GBItem item, int cellType) {
		// Only GBEvent items get a builder, carrying this loader's widget id and the requested
		// cell type. Any other item yields null.
		return item instanceof GBEvent ? new GBWidgetEvent.Builder(mWidgetId, cellType).setEvent((GBEvent) item) : null;
	}

	@Override
	protected Intent createDetailIntent(ArrayList<GBItem> items, int position) {
		// The detail intent gets the whole item list and the tapped position, under the parent
		// section's widget id.
		return NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, items, position, mContext);
	}
}
