/*
 * Binds an event widget item to a classic list cell, which has no image. After the base event
 * indicator computes the bullet and dates texts, it sets those texts, the title and the optional
 * address. It then applies borders and margins and chooses whether the bottom divider shows.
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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventListClassicIndicator extends WidgetEventBaseIndicator {

	public GBWidgetEventListClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WEventListClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		// Must run first, since the bullet fields and eventTime read below are reset and
		// recomputed there.
		super.refreshCell(holder, adapter, params, position, column);

		WEventListClassicCell cell = (WEventListClassicCell) holder.itemView;
		GBEvent item = getObjectData().getGbEvent();

		// The last flag is true only for an all-day event in HOUR mode, where timeText holds the
		// value and the day and month are null.
		cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && item.isAllDay());
		cell.getViewTextTitle().setText(item.getTitle());
		// The dates text goes into the texts view through showText.
		showText(cell.getViewTextTexts(), eventTime);
		showText(cell.getViewTextAddress(), params.mShowInfos ? item.getAddress() : null);
		// The container follows the address text's visibility.
		cell.getViewAddressContainer().setVisibility(cell.getViewTextAddress().getVisibility());
		manageBorders(cell, params);
		manageMargins(cell, params);
		// The divider is shown exactly when the item does not show a bottom border, so only one of
		// the two appears.
		cell.showBottomDivider(!widgetItem.showBorderBottom());
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		return new WEventListClassicCell.WEventListClassicUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
