/*
 * Wraps one map entry as a widget item. The builder writes the map straight into the instance it
 * created. The item is obtained through the base builder, since no build override exists here.
 */
package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetMap extends GBWidgetItem {

	private GBMaps gbMap;

	public GBMaps getGbMap() {
		return gbMap;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int widgetItemType) {
			super(new GBWidgetMap(), widgetId, widgetItemType);
		}

		public Builder setMap(GBMaps map) {
			((GBWidgetMap) itemBuilt).gbMap = map;
			return this;
		}
	}
}
