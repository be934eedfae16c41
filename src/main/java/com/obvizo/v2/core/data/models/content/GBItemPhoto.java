/*
 * An id and URL pair for one image, serializable along with the item that holds it; GBMaps,
 * GBSound and GBVideo expose lists of these through getImages.
 */
package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

public class GBItemPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;
	private String mUrl;

	public GBItemPhoto(String id, String url) {
		mId = id;
		mUrl = url;
	}

	public String getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}
}
