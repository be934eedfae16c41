/*
 * Shows a video in a card-styled list row. getViewCell fixes the card type when the cell is
 * created, and initCell applies the widget's parameters. refreshCell fills the title, an
 * infos-gated subtitle, the duration and the extra-large thumbnail, then applies borders and
 * margins. getObjectData narrows the item to GBWidgetVideo so that the video can be read.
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
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListCardCell;

public class GBWidgetVideoListCardIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoListCardIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		WVideoListCardCell cell = new WVideoListCardCell(context);
		// The card type is set before initCell runs, so every cell from this indicator is drawn as
		// a card.
		cell.setCurrentCardViewType(WVideoListCardCell.CardViewType.CARD);
		return cell;
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WVideoListCardCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WVideoListCardCell cell = (WVideoListCardCell) holder.itemView;
		GBVideo item = getObjectData().getVideo();

		cell.getViewTextTitle().setText(item.getTitle());
		// The subtitle is computed only when infos are enabled; otherwise showText receives null.
		showText(cell.getViewTextSubtitle(), params.mShowInfos ? item.formatSubtitle(widgetItem.getParentWidgetSectionId()) : null);
		// The infos view holds the duration, not the formatted infos line.
		showText(cell.getViewTextInfos(), item.getDuration());
		// Cards use the extra-large thumbnail, while the grid uses the medium one.
		loadImage(item.getXLargeThumbnailByDensity(), cell.getViewImageThumbnail());
		manageBorders(cell, params);
		manageMargins(cell, params);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// WVideoListCardCell's own UIParameters, returned under the base type.
		return new WVideoListCardCell.UIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetVideo getObjectData() {
		return (GBWidgetVideo) super.getObjectData();
	}
}
