/*
 * An article item that adds its image list and featured flag to the base item fields, and formats
 * a subtitle template with the item's tags.
 */
package com.obvizo.v2.core.data.models.content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GBArticle extends GBItem {

	private static final long serialVersionUID = 1L;

	private ArrayList<GBItemPhoto> mImages;
	private String mIsfeatured;

	public GBArticle(JSONObject json) {
		super(json);
		mImages = parseImages(json);
		// Kept as the raw string, null when missing.
		mIsfeatured = getString(json, "isfeatured");
	}

	public List<GBItemPhoto> getImages() {
		return mImages;
	}

	public String getIsfeatured() {
		return mIsfeatured;
	}

	public String formatSubtitleWithInfosContentType(String infosContentType) {
		return replaceTagsInString(infosContentType);
	}
}
