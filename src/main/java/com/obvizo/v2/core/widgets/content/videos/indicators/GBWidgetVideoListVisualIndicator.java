/*
 * Renders a video as a visual list row. refreshCell fills the title, shows the subtitle only when
 * it is non-empty, loads the extra-large thumbnail and sets the duration. It then applies borders
 * and margins and decides on the bottom divider. Unlike the other video indicators, it builds the
 * image request directly with GBImageLoader instead of going through loadImage. getObjectData
 * narrows the item to GBWidgetVideo.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListVisualCell;

public class GBWidgetVideoListVisualIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoListVisualIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WVideoListVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WVideoListVisualCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WVideoListVisualCell cell = (WVideoListVisualCell) holder.itemView;
		GBVideo item = getObjectData().getVideo();

		cell.mTitle.setText(item.getTitle());

		// The subtitle does not depend on mShowInfos; it is hidden only when the formatted text
		// fails Utils.isStringNonNull. The view is set back to VISIBLE in the other case, so a
		// reused row recovers it.
		String subtitle = item.formatSubtitle(widgetItem.getParentWidgetSectionId());
		if (Utils.isStringNonNull(subtitle)) {
			cell.mSubtitle.setVisibility(View.VISIBLE);
			cell.mSubtitle.setText(subtitle);
		} else {
			cell.mSubtitle.setVisibility(View.GONE);
		}

		// The thumbnail is always requested, because there is no mShowThumb check. URL, target,
		// cache and fade plugin are all set before loadImage starts the request.
		GBImageLoader imageLoader = GBImageLoader.Companion.init();
		imageLoader.url(item.getXLargeThumbnailByDensity());
		imageLoader.displayInto(cell.mImage);
		imageLoader.useCache();
		imageLoader.addImagePlugin(new FadeDisplayImagePlugin());
		imageLoader.loadImage();

		cell.mDuration.setText(item.getDuration());
		manageBorders(cell, params);
		manageMargins(cell, params);
		// The divider shows exactly when the item draws no bottom border, so a row never shows
		// both.
		cell.showBottomDivider(!widgetItem.showBorderBottom());
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetVideo getObjectData() {
		return (GBWidgetVideo) super.getObjectData();
	}
}
