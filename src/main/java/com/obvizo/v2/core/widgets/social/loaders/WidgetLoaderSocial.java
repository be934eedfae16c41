/*
 * selfInit reads how many links the widget has, and buildGBWidgetItems uses that count. When the
 * count is zero, no item is produced and the listener is told the data was not retrieved.
 * Otherwise exactly one full-width item of type 60 is produced, with top and bottom margins, which
 * the social indicator later fills with every link.
 */
package com.obvizo.v2.core.widgets.social.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

/**
 * The social links of the widget's settings, in one cell
 */
public class WidgetLoaderSocial extends WidgetLoader {

	public WidgetLoaderSocial(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void selfInit() {
		// buildGBWidgetItems reads this count, so selfInit has to run first.
		mNbItems = WidgetsSettings.getGbsettingsWidgetsLinksCount(mWidgetId);
	}

	@Override
	public void buildGBWidgetItems() {
		// Clearing first keeps a repeated build from adding a second item.
		mWidgetItems.clear();
		if (mNbItems == 0) {
			notifyDataNotRetrieved();
			return;
		}
		// One item stands for all links, whatever their number. Its id is the widget id followed
		// by "_SOCIAL".
		mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 60)
				.setSpanWidth(1f)
				.setId(mWidgetId + "_SOCIAL")
				.setShoulApplyMarginTop(true)
				.setShoulApplyMarginBottom(true)
				.build());
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		// The header above this widget gets no top border.
		return false;
	}
}
