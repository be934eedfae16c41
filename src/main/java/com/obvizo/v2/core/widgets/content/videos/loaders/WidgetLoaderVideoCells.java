/*
 * Wraps each GBVideo into a GBWidgetVideo item. When a cell is tapped, it builds the video detail
 * intent through NavigationAndDetailsFactory.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoaderContentCells;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;

/**
 * Videos in the cells of the banner, listcard and highlightgrid templates
 */
public class WidgetLoaderVideoCells extends WidgetLoaderContentCells {

	public WidgetLoaderVideoCells(Context context, String widgetId, WidgetLoaderListener listener, int cellType) {
		super(context, widgetId, listener, cellType);
	}

	@Override
	protected GBWidgetItem.Builder<?> createBuilder(GBItem item, int cellType) {
		// Items that are not GBVideo yield null instead of a builder.
		return item instanceof GBVideo ? new GBWidgetVideo.Builder(mWidgetId, cellType).setVideo((GBVideo) item) : null;
	}

	@Override
	protected Intent createDetailIntent(ArrayList<GBItem> items, int position) {
		// Unlike the podcast loader, this call passes no -1 argument; it gives only the parent
		// section, the list, the position and the context.
		return NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, position, mContext);
	}
}
