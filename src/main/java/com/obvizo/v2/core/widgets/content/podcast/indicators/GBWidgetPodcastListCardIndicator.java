/*
 * Shows a podcast sound in a card-styled list row. getViewCell fixes the card type when the cell
 * is created, and initCell applies the widget's parameters. refreshCell fills the title, an
 * optional infos subtitle and the extra-large thumbnail, then applies borders and margins.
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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell;

public class GBWidgetPodcastListCardIndicator extends GBWidgetPodcastBaseIndicator {

	public GBWidgetPodcastListCardIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		WPodcastListCardCell cell = new WPodcastListCardCell(context);
		// The card type is set at creation, before initCell runs, so every cell from this
		// indicator is drawn as a card.
		cell.setCurrentCardViewType(WPodcastListCardCell.CardViewType.CARD);
		return cell;
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WPodcastListCardCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WPodcastListCardCell cell = (WPodcastListCardCell) holder.itemView;
		GBSound item = getObjectData().getGbSound();

		cell.getViewTextTitle().setText(item.getTitle());
		// The infos line is computed only when infos are enabled; otherwise the subtitle gets
		// null.
		showText(cell.getViewTextSubtitle(), params.mShowInfos ? getStrText() : null);
		// The thumbnail is always loaded here. The classic podcast list, by contrast, gates its
		// thumbnail on mShowThumb.
		loadImage(item.getXLargeThumbnailByDensity(), cell.getViewImageThumbnail());
		manageBorders(cell, params);
		manageMargins(cell, params);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// Returns WidgetPodcastListCardUIParams under its base type, and initCell casts to that
		// base type.
		return new WPodcastListCardCell.WidgetPodcastListCardUIParams().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
