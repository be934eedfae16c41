/*
 * A widget item that carries one GBSound. Its Builder creates the instance, setSound stores the
 * sound on it, and the podcast indicators read it back through getGbSound.
 */
package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetPodcast extends GBWidgetItem {

	private GBSound gbSound;

	public GBSound getGbSound() {
		return gbSound;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int widgetItemType) {
			super(new GBWidgetPodcast(), widgetId, widgetItemType);
		}

		public Builder setSound(GBSound sound) {
			((GBWidgetPodcast) itemBuilt).gbSound = sound;
			return this;
		}
	}
}
