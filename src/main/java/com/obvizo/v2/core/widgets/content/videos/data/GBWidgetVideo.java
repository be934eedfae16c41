/*
 * A widget item that carries one GBVideo. Its Builder creates the instance, setVideo stores the
 * video on it, and the video indicators read it back through getVideo.
 */
package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetVideo extends GBWidgetItem {

	private GBVideo video;

	public GBVideo getVideo() {
		return video;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int widgetItemType) {
			super(new GBWidgetVideo(), widgetId, widgetItemType);
		}

		public Builder setVideo(GBVideo video) {
			((GBWidgetVideo) itemBuilt).video = video;
			return this;
		}
	}
}
