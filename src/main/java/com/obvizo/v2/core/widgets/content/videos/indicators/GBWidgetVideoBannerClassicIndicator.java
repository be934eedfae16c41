/*
 * Renders a video as a classic banner. refreshCell fills the title, the formatted subtitle, the
 * extra-large thumbnail and the duration, then sets a fixed border pattern. getObjectData narrows
 * the item to GBWidgetVideo so that the video can be read.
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
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerClassicCell;

public class GBWidgetVideoBannerClassicIndicator extends WidgetBaseIndicator {

	public GBWidgetVideoBannerClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WVideoBannerClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WVideoBannerClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WVideoBannerClassicCell cell = (WVideoBannerClassicCell) holder.itemView;
		GBVideo item = getObjectData().getVideo();

		cell.mTitle.setText(item.getTitle());
		// The subtitle is always formatted from the parent section and does not depend on
		// mShowInfos, unlike the video list card.
		showText(cell.mSubtitle, item.formatSubtitle(widgetItem.getParentWidgetSectionId()));
		loadImage(item.getXLargeThumbnailByDensity(), cell.mImage);
		// The duration string is set exactly as the video provides it.
		cell.mDuration.setText(item.getDuration());
		// This method calls neither manageBorders nor manageMargins. It sets a fixed border
		// pattern that does not read params.
		cell.showBorders(false, false, true, false);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// Plain WidgetCommonBaseUIParameters, generated for this section and widget id.
		return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}

	/**
	 * Items for this indicator come from the video loader; any other item type makes this cast
	 * throw.
	 */
	@Override
	public GBWidgetVideo getObjectData() {
		return (GBWidgetVideo) super.getObjectData();
	}
}
