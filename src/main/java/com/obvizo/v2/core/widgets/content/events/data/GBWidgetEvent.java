/*
 * Wraps one event as a widget item. The builder writes the event straight into the instance it
 * created. This builder has no build override, so the item comes from the base builder.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetEvent extends GBWidgetItem {

	private GBEvent gbEvent;

	public GBEvent getGbEvent() {
		return gbEvent;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int widgetItemType) {
			super(new GBWidgetEvent(), widgetId, widgetItemType);
		}

		public Builder setEvent(GBEvent event) {
			((GBWidgetEvent) itemBuilt).gbEvent = event;
			return this;
		}
	}
}
