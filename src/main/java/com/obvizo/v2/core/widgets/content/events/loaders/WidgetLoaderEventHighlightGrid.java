package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of events, two by row
 */
public class WidgetLoaderEventHighlightGrid extends WidgetLoaderContent {

	public WidgetLoaderEventHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
		final ArrayList<GBItem> events = new ArrayList<GBItem>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));

		mWidgetItems.clear();

		boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		for (int i = 0; i < events.size(); i++) {
			if (events.get(i) instanceof GBEvent) {
				final int itemPosition = i;
				boolean firstRow = i < 2;
				boolean lastRow = i >= (events.size() - 1) / 2 * 2;

				mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 30)
						.setEvent((GBEvent) events.get(i))
						.setSpanWidth(0.5f)
						.setId(events.get(i).getId())
						.setParentWidgetSectionId(mParentSectionWidgetId)
						.setShoulApplyMarginTop(firstRow && !hasHeader)
						.setShoulApplyMarginBottom(lastRow)
						.setShowBorderTop(firstRow && !hasHeader)
						.setShowBorderBottom(lastRow)
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, itemPosition, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build());
			}
		}

		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
