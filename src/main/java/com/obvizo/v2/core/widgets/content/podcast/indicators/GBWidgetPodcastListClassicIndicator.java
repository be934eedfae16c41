/*
 * Shows a podcast sound in a classic list row with a title, an optional medium thumbnail, borders,
 * margins and a bottom divider. initCell casts params to WPodcastListClassicCellUIParameters, and
 * that cast works because getUIParameters creates exactly that type.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

public class GBWidgetPodcastListClassicIndicator extends GBWidgetPodcastBaseIndicator {

	public GBWidgetPodcastListClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPodcastListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WPodcastListClassicCell) holder.itemView).initUI((WPodcastListClassicCell.WPodcastListClassicCellUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WPodcastListClassicCell cell = (WPodcastListClassicCell) holder.itemView;
		GBSound item = getObjectData().getGbSound();

		cell.getViewTextTitle().setText(item.getTitle());
		// With thumbnails off no image is requested and the image view keeps whatever it held.
		if (params.mShowThumb) {
			loadImage(item.getMediumThumbnailByDensity(), cell.getViewImageThumb());
		}
		manageBorders(cell, params);
		manageMargins(cell, params);
		// The divider shows exactly when the item draws no bottom border, so a row never shows
		// both.
		cell.showBottomDivider(!widgetItem.showBorderBottom());
	}

	@Override
	public WPodcastListClassicCell.WPodcastListClassicCellUIParameters getUIParameters(String sectionId) {
		// initCell depends on this concrete parameter type.
		return new WPodcastListClassicCell.WPodcastListClassicCellUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
