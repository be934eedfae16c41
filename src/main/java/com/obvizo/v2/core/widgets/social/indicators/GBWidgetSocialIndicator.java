/*
 * The link buttons are built at refresh time from WidgetsSettings for this widget id, not from the
 * item's data. getViewCell makes an empty WSocialCell and initCell styles it. refreshCell clears
 * the cell's container and adds one equal-weight GBTextView per configured link. Each click goes
 * to GBLinksManager together with the parent section id, and borders and margins are applied at
 * the end.
 */
package com.obvizo.v2.core.widgets.social.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;

/**
 * One button per social link of the widget, each opening its link
 */
public class GBWidgetSocialIndicator extends WidgetBaseIndicator {

	public GBWidgetSocialIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WSocialCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WSocialCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WSocialCell cell = (WSocialCell) holder.itemView;
		// The context and widget id are final so that the anonymous click listeners can capture
		// them.
		final Context context = cell.getContext();
		final String widgetId = widgetItem.getWidgetId();
		// One padding value from widget_common_padding is used on all four sides of every link.
		int padding = context.getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);

		// Every refresh adds new link views, so the container is emptied first. Without this, a
		// reused or refreshed cell would pile up duplicates.
		cell.getContainer().removeAllViews();
		// The count is read from settings on each loop test; a count of zero leaves the container
		// empty.
		for (int i = 0; i < WidgetsSettings.getGbsettingsWidgetsLinksCount(widgetId); i++) {
			// A new final url is declared on each pass, so each listener opens its own link and
			// not the last one in the list.
			final String url = WidgetsSettings.getGbsettingsWidgetsLinksUrl(widgetId, i);
			GBTextView link = new GBTextView(context);
			link.setGBSettingsFont(params.mTitleFont);
			link.setText(WidgetsSettings.getGbsettingsWidgetsLinksTitle(widgetId, i));
			link.setGravity(Gravity.CENTER);
			link.setPadding(padding, padding, padding, padding);
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link is resolved at click time, with the cell's context and the parent
					// section id.
					GBLinksManager.instance().processLink(context, url, widgetItem.getParentWidgetSectionId());
				}
			});
			// Width 0 with weight 1 makes the links share the free space equally along a
			// horizontal container; with three links, each gets a third.
			cell.getContainer().addView(link, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}

		// Borders and margins are applied after the container is rebuilt.
		manageBorders(cell, params);
		manageMargins(cell, params);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		// initCell casts this WSocialUIParameters down to its base type.
		return new WSocialCell.WSocialUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
	}
}
