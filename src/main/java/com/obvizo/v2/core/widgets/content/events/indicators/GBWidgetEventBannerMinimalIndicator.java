/*
 * Binds an event widget item to a minimal banner cell. The base event indicator's refreshCell runs
 * first and computes the day, month, time and dates texts. This class then writes them into the
 * cell, together with the title, the address and the image.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerMinimalCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerMinimalIndicator extends WidgetEventBaseIndicator {

	public GBWidgetEventBannerMinimalIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventBannerMinimalCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WEventBannerMinimalCell) holder.itemView).initUI((WEventBannerMinimalCell.UIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		// Must run before the fields below are read, since it recomputes dayEvent, monthEvent,
		// timeText and eventTime for this item.
		super.refreshCell(holder, adapter, params, position, column);

		WEventBannerMinimalCell cell = (WEventBannerMinimalCell) holder.itemView;
		GBEvent item = getObjectData().getGbEvent();

		// The flag is true only for an all-day event in HOUR bullet mode. In HOUR mode the base
		// class set timeText and left the day and month null.
		cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && item.isAllDay());
		cell.getTitle().setText(item.getTitle());
		showText(cell.getTime(), eventTime);
		// The address is passed only when the params show infos. Otherwise null is passed.
		showText(cell.getAddressText(), params.mShowInfos ? item.getAddress() : null);
		// The container copies the address text's visibility, so a hidden address also hides its
		// container.
		cell.getAddressContainer().setVisibility(cell.getAddressText().getVisibility());
		loadImage(item.getXLargeThumbnailByDensity(), cell.getImage());
	}

	@Override
	public WEventBannerMinimalCell.UIParameters getUIParameters(String sectionId) {
		// The cell's own parameter type, which the initCell cast expects.
		return new WEventBannerMinimalCell.UIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
