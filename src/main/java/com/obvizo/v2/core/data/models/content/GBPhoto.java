/*
 * A photo item holding several renditions of one picture, each tagged with a type string. The
 * accessors pick a rendition by type and fall back through other types, ending at the item's
 * mThumbnail URL when none matches.
 */
package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPhoto extends GBItem {

	private static final long serialVersionUID = 1L;

	/**
	 * One rendition: its type tag, which getImage compares, and its URL.
	 */
	public static class GBPhotoImage implements Serializable {

		private static final long serialVersionUID = 1L;

		private String mType;
		private String mUrl;

		public GBPhotoImage(JSONObject json) {
			mType = getString(json, "type");
			mUrl = getString(json, "url");
		}

		public String getUrl() {
			return mUrl;
		}
	}

	private ArrayList<GBPhotoImage> mImages;

	public GBPhoto(JSONObject json) {
		super(json);
		mImages = new ArrayList<GBPhotoImage>();
		JSONArray array = json.optJSONArray("images");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Entries that are not objects are skipped, so the list can be shorter than the
				// JSON array.
				if (array.optJSONObject(i) != null) {
					mImages.add(new GBPhotoImage(array.optJSONObject(i)));
				}
			}
		}
	}

	public List<GBPhotoImage> getImages() {
		return mImages;
	}

	private GBPhotoImage getImage(String type) {
		for (GBPhotoImage image : mImages) {
			// Calling equals on the requested type means a rendition with a null type never
			// matches, and the first rendition of a type wins.
			if (type.equals(image.mType)) {
				return image;
			}
		}
		return null;
	}

	public GBPhotoImage getOriginalImage() {
		return getImage("original");
	}

	/**
	 * Fallback order is verylarge, then large, then original; the result is null when none of the
	 * three exists.
	 */
	public GBPhotoImage getVerylargeImage() {
		GBPhotoImage image = getImage("verylarge");
		if (image == null) {
			image = getImage("large");
		}
		if (image == null) {
			image = getOriginalImage();
		}
		return image;
	}

	/**
	 * Prefers large, then the verylarge chain. For example, a photo with only an original
	 * rendition gives that URL, and a photo with no renditions gives mThumbnail.
	 */
	public String getUrlPhoto() {
		GBPhotoImage image = getImage("large");
		if (image == null) {
			image = getVerylargeImage();
		}
		return image != null ? image.getUrl() : mThumbnail;
	}
}
