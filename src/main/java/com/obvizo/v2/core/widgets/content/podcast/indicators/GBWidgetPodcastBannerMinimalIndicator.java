/*
 * Renders a podcast sound as a minimal banner. refreshCell sets the title and shows the formatted
 * infos line only when infos are enabled. It loads the extra-large thumbnail as the background,
 * then either fills or hides the author avatar according to a banner-specific flag.
 * getUIParameters produces those banner parameters, which is what lets refreshCell cast params to
 * them.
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
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerMinimalCell;

public class GBWidgetPodcastBannerMinimalIndicator extends GBWidgetPodcastBaseIndicator {

	public GBWidgetPodcastBannerMinimalIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WPodcastBannerMinimalCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WPodcastBannerMinimalCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WPodcastBannerMinimalCell cell = (WPodcastBannerMinimalCell) holder.itemView;
		GBSound item = getObjectData().getGbSound();

		cell.getViewTitleText().setText(item.getTitle());
		// With infos off, the subtitle is given null instead of the formatted line.
		showText(cell.getViewSubtitleText(), params.mShowInfos ? getStrText() : null);
		loadImage(item.getXLargeThumbnailByDensity(), cell.getViewBackgroundImage());
		// This cast relies on getUIParameters returning WPodcastBannerMinimalUIParameters; a
		// different parameter type would throw here.
		if (((WPodcastBannerMinimalCell.WPodcastBannerMinimalUIParameters) params).mEnableAuthorAvatar) {
			// The avatar is built from the author's avatar URL together with the author name.
			cell.getViewImageAuthor().setAvatarUI(item.getAuthorAvatarUrl(), item.getAuthor());
		} else {
			cell.getViewImageAuthor().setVisibility(View.GONE);
		}
	}

	@Override
	public WPodcastBannerMinimalCell.WPodcastBannerMinimalUIParameters getUIParameters(String sectionId) {
		// Banners use generateWidgetBannerParameters, unlike the list indicators, which call
		// generateWidgetParameters.
		return new WPodcastBannerMinimalCell.WPodcastBannerMinimalUIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
	}
}
