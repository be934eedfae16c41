package com.obvizo.v2.core.widgets.content.podcast.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;

/**
 * Base of the podcast widget indicators
 */
public abstract class GBWidgetPodcastBaseIndicator extends WidgetBaseIndicator {

	public GBWidgetPodcastBaseIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	/**
	 * The infos line of the sound, as the widget formats it
	 */
	protected String getStrText() {
		return getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(),
				WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
	}

	@Override
	public GBWidgetPodcast getObjectData() {
		return (GBWidgetPodcast) super.getObjectData();
	}
}
