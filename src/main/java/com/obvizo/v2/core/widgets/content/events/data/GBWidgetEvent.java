package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetEvent extends GBWidgetItem {

	private GBEvent gbEvent;

	public GBEvent getGbEvent() {
		return gbEvent;
	}
}
