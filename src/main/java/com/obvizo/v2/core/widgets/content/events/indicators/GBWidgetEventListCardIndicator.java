/*
 * Binds an event widget item to a list card cell in the card style. The base event indicator's
 * refreshCell computes the bullet and dates texts. This class places them, along with the title,
 * the optional address and the thumbnail, then applies borders and margins. The parameters are
 * cast only to WidgetCommonBaseUIParameters, although getUIParameters builds the card's own
 * subtype.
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
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventListCardIndicator extends WidgetEventBaseIndicator {

	public GBWidgetEventListCardIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		WEventListCardCell cell = new WEventListCardCell(context);
		// Each new cell is put in the CARD view type before the adapter gets it.
		cell.setCurrentCardViewType(WEventListCardCell.CardViewType.CARD);
		return cell;
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WEventListCardCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		// Fills dayEvent, monthEvent, timeText and eventTime for this event, so it must come
		// before they are read.
		super.refreshCell(holder, adapter, params, position, column);

		WEventListCardCell cell = (WEventListCardCell) holder.itemView;
		GBEvent item = getObjectData().getGbEvent();

		// Passes true only when the bullet shows the hour and the event is all-day. For a timed
		// event in HOUR mode it passes false.
		cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && item.isAllDay());
		cell.getViewTextTitle().setText(item.getTitle());
		showText(cell.getViewTextDateHours(), eventTime);
		showText(cell.getViewTextAddress(), params.mShowInfos ? item.getAddress() : null);
		// The address container mirrors the address text's visibility, so hiding the address hides
		// the whole row.
		cell.getViewAddressContainer().setVisibility(cell.getViewTextAddress().getVisibility());
		loadImage(item.getXLargeThumbnailByDensity(), cell.getViewImageThumbnail());
		// Borders and margins come from the same params, after the content is set.
		manageBorders(cell, params);
		manageMargins(cell, params);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		return new WEventListCardCell.WEventListCardUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
