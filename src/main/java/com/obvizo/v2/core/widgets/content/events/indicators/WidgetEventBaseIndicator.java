/*
 * Base of the event indicators. On each refresh it derives the bullet texts and the dates text for
 * the bound event, and stores them in protected fields that subclasses read after calling
 * super.refreshCell. The bullet display mode is read once per indicator, from the widget settings.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the event widget indicators: works out the texts of the event's date bullet and its dates
 */
public abstract class WidgetEventBaseIndicator extends WidgetBaseIndicator {

	/**
	 * Chosen once in the constructor. HOUR mode fills timeText; any other mode fills dayEvent and
	 * monthEvent.
	 */
	protected SettingsConstants.BulletDisplayType mBulletDisplay;

	/**
	 * Recomputed on every refreshCell, so these describe only the item bound most recently.
	 */
	protected String dayEvent;
	protected String monthEvent;
	protected String timeText;
	protected String eventTime;

	public WidgetEventBaseIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
		// Read once from the settings by widget id, so later settings changes do not reach an
		// existing indicator.
		mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetItem.getWidgetId());
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		GBEvent event = getObjectData().getGbEvent();

		// Reset first so a previous item's bullet never carries over. They stay null when
		// getDateObject returns null.
		dayEvent = null;
		monthEvent = null;
		timeText = null;
		if (event.getDateObject(event.getDate()) != null) {
			String[] values = Utils.getDateIndicatorsValues(event, mBulletDisplay);
			// In HOUR mode only values[0] is used, as timeText. In any other mode values[0] and
			// values[1] become the day and the month.
			if (mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
				timeText = values[0];
			} else {
				dayEvent = values[0];
				monthEvent = values[1];
			}
		}
		// Set whether or not a date object exists.
		eventTime = event.getDates();
	}

	@Override
	public GBWidgetEvent getObjectData() {
		return (GBWidgetEvent) super.getObjectData();
	}
}
