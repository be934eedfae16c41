/*
 * A video item with a subtype, image, embed HTML, duration, view count and images. The duration is
 * formatted as clock text, and with the view count and embed HTML it fills tags in subtitle
 * patterns after GBItem's own tags.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GBVideo extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mSubtype;
	private String mImage;
	private String mEmbedHtml;
	private long mLength;
	private int mNbViews;
	private ArrayList<GBItemPhoto> mImages;

	public GBVideo(JSONObject json) {
		super(json);
		mSubtype = getString(json, "subtype");
		mImage = getString(json, "image");
		mEmbedHtml = getString(json, "embed_html");
		// Stored without the x1000 scaling GBSound applies, and getDuration reads it as seconds.
		mLength = json.optLong("duration");
		mNbViews = json.optInt("views");
		mImages = parseImages(json);
	}

	public String getSubtype() {
		return mSubtype;
	}

	public String getImage() {
		return mImage;
	}

	public List<GBItemPhoto> getImages() {
		return mImages;
	}

	public long getLength() {
		return mLength;
	}

	/**
	 * For example, 75 gives "1:15", 605 gives "10:05", and 3725 splits into 1 hour, 2 minutes and
	 * 5 seconds, giving "1:02:05"; minutes are padded only when hours are shown.
	 */
	public String getDuration() {
		long hours = mLength / 3600;
		long minutes = (mLength % 3600) / 60;
		long seconds = mLength % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	public String formatSubtitle(String sectionId) {
		// After the tags are filled, each literal "<br/>" becomes a line break.
		return replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Languages.getVideoSubtitle())).replace("<br/>", "\n");
	}

	@Override
	public String replaceTagsInString(String text) {
		if (text == null) {
			return null;
		}
		// The plural text is used only above 1, so 0 and 1 both take the singular text, with [X]
		// replaced by the count.
		String views = (mNbViews > 1 ? Languages.getVideoViewsCount() : Languages.getVideoViewCount()).replace("[X]", String.valueOf(mNbViews));
		return super.replaceTagsInString(text)
				.replace("[DURATION]", getDuration())
				.replace("[VIEWS]", views)
				.replace("[EMBEDHTML]", valueOf(mEmbedHtml));
	}
}
