/*
 * Renders a video as one tile of a highlight grid. refreshCell fills the title, shows the infos
 * line only when enabled and shows the duration. It hides both avatar views and loads the medium
 * thumbnail as the background. Borders are applied as in the list indicators, but margins are
 * computed with the cell's column so that tiles in different columns can be spaced apart.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoHighlightGridCell;

public class GBWidgetVideoHighlightGridIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoHighlightGridIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WVideoHighlightGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WVideoHighlightGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WVideoHighlightGridCell cell = (WVideoHighlightGridCell) holder.itemView;
		GBVideo item = getObjectData().getVideo();

		cell.getViewTextTitle().setText(item.getTitle());
		// With infos off the infos view gets null; with infos on it gets the subtitle formatted
		// for the parent section.
		showText(cell.getViewTextInfos(), params.mShowInfos ? item.formatSubtitle(widgetItem.getParentWidgetSectionId()) : null);
		showText(cell.getViewTextDuration(), item.getDuration());
		// Both avatar views are hidden on every refresh, so video tiles never show an avatar, even
		// in a reused cell.
		cell.getViewImageAvatar().setVisibility(View.GONE);
		cell.getViewImageAvatarAbove().setVisibility(View.GONE);
		// The grid uses the medium thumbnail, while the banner and card use the extra-large one.
		loadImage(item.getMediumThumbnailByDensity(), cell.getViewImageBackground());
		manageBorders(cell, params);
		// Unlike the list indicators, this call also passes the column index along with the values
		// 2 and true.
		manageMargins(cell, params, column, 2, true);
	}

	@Override
	public WVideoHighlightGridCell.WVideoHighlightGridUIParameters getUIParameters(String sectionId) {
		// initCell casts this down to WidgetCommonBaseUIParameters.
		return new WVideoHighlightGridCell.WVideoHighlightGridUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetVideo getObjectData() {
		return (GBWidgetVideo) super.getObjectData();
	}
}
