/*
 * Wraps each GBSound into a GBWidgetPodcast item. When a cell is tapped, it hands the list to
 * NavigationAndDetailsFactory, which builds the sound detail intent.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoaderContentCells;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;

import java.util.ArrayList;

/**
 * Podcasts in the cells of the banner, highlightgrid, listune, listcard and listclassic templates
 */
public class WidgetLoaderPodcastCells extends WidgetLoaderContentCells {

	public WidgetLoaderPodcastCells(Context context, String widgetId, WidgetLoaderListener listener, int cellType) {
		super(context, widgetId, listener, cellType);
	}

	@Override
	protected GBWidgetItem.Builder<?> createBuilder(GBItem item, int cellType) {
		// Items that are not GBSound yield null instead of a builder.
		return item instanceof GBSound ? new GBWidgetPodcast.Builder(mWidgetId, cellType).setSound((GBSound) item) : null;
	}

	@Override
	protected Intent createDetailIntent(ArrayList<GBItem> items, int position) {
		// Forwards the parent section id, the fixed -1, the full item list and the tapped position
		// unchanged.
		return NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, -1, items, position, mContext);
	}
}
