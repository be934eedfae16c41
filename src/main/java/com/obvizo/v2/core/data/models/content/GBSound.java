/*
 * An audio item with stream, download and purchase URLs, an original thumbnail, a duration and
 * images. The duration is kept as the JSON value times 1000. Subtitles come from a section
 * pattern, or from a pattern the caller passes, with tags filled by GBItem's replaceTagsInString.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GBSound extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mStreamUrl;
	private String mDownloadUrl;
	private String mPurchaseUrl;
	private String mOriginalThumbnail;
	private long mLength;
	private ArrayList<GBItemPhoto> mImages;

	public GBSound(JSONObject json) {
		super(json);
		mStreamUrl = getString(json, "stream_url");
		mDownloadUrl = getString(json, "download_url");
		mPurchaseUrl = getString(json, "purchase_url");
		mOriginalThumbnail = getString(json, "original_thumbnail");
		// Scaled by 1000, so 215 becomes 215000; a missing duration gives 0.
		mLength = json.optLong("duration") * 1000;
		mImages = parseImages(json);
	}

	public String getStreamUrl() {
		return mStreamUrl;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public String getPurchaseUrl() {
		return mPurchaseUrl;
	}

	/**
	 * Passes mThumbnail through valueOf, unlike getOriginalThumbnail, which returns its field as
	 * stored.
	 */
	public String getSmallThumbnail() {
		return valueOf(mThumbnail);
	}

	public String getOriginalThumbnail() {
		return mOriginalThumbnail;
	}

	public long getLength() {
		return mLength;
	}

	public List<GBItemPhoto> getImages() {
		return mImages;
	}

	public int getNbcomments() {
		return mNbComments;
	}

	/**
	 * Passes the section id and the sound subtitle pattern from Languages to Settings, then fills
	 * the tags of the returned text.
	 */
	public String formatSubtitle(String sectionId) {
		return replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Languages.getSoundSubtitle()));
	}

	/**
	 * When Utils.isStringValid rejects infosContentType, the section pattern is used; otherwise
	 * the given text itself becomes the pattern.
	 */
	public String formatSubtitleWithInfosContentType(String sectionId, String infosContentType) {
		if (!Utils.isStringValid(infosContentType)) {
			return formatSubtitle(sectionId);
		}
		return replaceTagsInString(infosContentType);
	}
}
