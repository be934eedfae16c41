package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetPodcast extends GBWidgetItem {

	private GBSound gbSound;

	public GBSound getGbSound() {
		return gbSound;
	}
}
