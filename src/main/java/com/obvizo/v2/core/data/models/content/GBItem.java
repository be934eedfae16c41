/*
 * The base content item that is read from JSON and extended by article, event and comment items.
 * Dates stay as server strings in DATE_FORMAT and are parsed when needed for display, relative
 * "ago" text and tag replacement in templates. It crosses Parcel boundaries through Java
 * serialization of the whole object.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBItem implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	/**
	 * Format of every date string the server sends; getDateObject parses with it.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public enum GBItemType {
		ARTICLE, VIDEO, PHOTO, SOUND, SOUNDCLOUD, EVENT, MAPS, TWITTER, COMMENT, USER
	}

	/**
	 * Protected so that subclasses can read the parsed values and, like GBEvent.setDate, replace
	 * them.
	 */
	protected String mId;
	protected String mType;
	protected String mTitle;
	protected String mUrl;
	protected String mDate;
	protected String mParentSectionId;
	protected String mContent;
	protected String mAuthor;
	protected String mAuthorAvatarUrl;
	protected String mThumbnail;
	protected String mLargeThumbnail;
	protected String mXLargeThumbnail;
	protected String mContentTemplate;
	protected boolean mCommentsEnabled;
	protected int mNbComments;
	protected String mCommentsUrl;
	protected String mCommentsPostUrl;
	protected String mDisqusUrl;
	protected String mDisqusIdentifier;

	/**
	 * Missing or JSON null keys give null strings, false for comments_enabled and 0 for
	 * nb_comments.
	 */
	public GBItem(JSONObject json) {
		mId = getString(json, "id");
		mType = getString(json, "type");
		mTitle = getString(json, "title");
		mUrl = getString(json, "url");
		mDate = getString(json, "date");
		mParentSectionId = getString(json, "section_id");
		mContent = getString(json, "content");
		mAuthor = getString(json, "author");
		mAuthorAvatarUrl = getString(json, "author_avatar");
		mThumbnail = getString(json, "thumbnail");
		mLargeThumbnail = getString(json, "large_thumbnail");
		mXLargeThumbnail = getString(json, "xlarge_thumbnail");
		mContentTemplate = getString(json, "content_template");
		mCommentsEnabled = json.optBoolean("comments_enabled");
		mNbComments = json.optInt("nb_comments");
		mCommentsUrl = getString(json, "comments_url");
		mCommentsPostUrl = getString(json, "comments_post_url");
		mDisqusUrl = getString(json, "disqus_url");
		mDisqusIdentifier = getString(json, "disqus_identifier");
	}

	protected static String getString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	/**
	 * Reads the "images" array and skips entries that are not objects; a missing array gives an
	 * empty list.
	 */
	protected static ArrayList<GBItemPhoto> parseImages(JSONObject json) {
		ArrayList<GBItemPhoto> images = new ArrayList<GBItemPhoto>();
		JSONArray array = json.optJSONArray("images");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject image = array.optJSONObject(i);
				if (image != null) {
					images.add(new GBItemPhoto(getString(image, "id"), getString(image, "url")));
				}
			}
		}
		return images;
	}

	protected static Locale getDateLocale() {
		String[] parts = Languages.getGB_DATELOCALE().split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public String getId() {
		// Joins type and id, so type "article" and id "42" give "article_42"; getUnformattedId
		// returns the bare id.
		return mType + "_" + mId;
	}

	public String getUnformattedId() {
		return mId;
	}

	public String getType() {
		return mType;
	}

	public GBItemType getItemType() {
		// Upper-casing in Locale.US keeps the enum lookup independent of the device locale; a type
		// not in GBItemType makes valueOf throw IllegalArgumentException.
		return GBItemType.valueOf(mType.toUpperCase(Locale.US));
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getDate() {
		return mDate;
	}

	public String getParentSectionId() {
		return mParentSectionId;
	}

	public String getContent() {
		return mContent;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getAuthorAvatarUrl() {
		return mAuthorAvatarUrl;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public String getLargeThumbnail() {
		return mLargeThumbnail;
	}

	public String getMediumThumbnailByDensity() {
		// Screens with a density of 2 or more get the large thumbnail when one is set; all others
		// get the normal thumbnail.
		if (isHighDensity() && Utils.isStringValid(mLargeThumbnail)) {
			return mLargeThumbnail;
		}
		return mThumbnail;
	}

	public String getXLargeThumbnailByDensity() {
		if (isHighDensity() && Utils.isStringValid(mXLargeThumbnail)) {
			return mXLargeThumbnail;
		}
		// Falls back from extra large to large to normal thumbnail, taking the first one that is
		// set.
		return Utils.isStringValid(mLargeThumbnail) ? mLargeThumbnail : mThumbnail;
	}

	private boolean isHighDensity() {
		return GBApplication.getAppResources().getDisplayMetrics().density >= 2;
	}

	public String getContentTemplate() {
		return mContentTemplate;
	}

	public boolean isCommentsEnabled() {
		return mCommentsEnabled;
	}

	public int getNbComments() {
		return mNbComments;
	}

	public String getCommentsUrl() {
		return mCommentsUrl;
	}

	public String getCommentsPostUrl() {
		return mCommentsPostUrl;
	}

	public String getDisqusUrl() {
		return mDisqusUrl;
	}

	public String getDisqusIdentifier() {
		return mDisqusIdentifier;
	}

	public Date getDateObject(String date) {
		if (date == null) {
			return null;
		}
		try {
			// A new formatter on each call, because SimpleDateFormat instances must not be shared
			// between threads; null or unparsable input gives null.
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public String getFormattedDate(int outputFormatter, String date) {
		String pattern;
		// Values 1 to 8 select DATETXT1 to DATETXT8; any other value, 0 and 9 included, selects
		// DATETXT9.
		switch (outputFormatter) {
			case 1:
				pattern = Languages.getGB_DATETXT1();
				break;
			case 2:
				pattern = Languages.getGB_DATETXT2();
				break;
			case 3:
				pattern = Languages.getGB_DATETXT3();
				break;
			case 4:
				pattern = Languages.getGB_DATETXT4();
				break;
			case 5:
				pattern = Languages.getGB_DATETXT5();
				break;
			case 6:
				pattern = Languages.getGB_DATETXT6();
				break;
			case 7:
				pattern = Languages.getGB_DATETXT7();
				break;
			case 8:
				pattern = Languages.getGB_DATETXT8();
				break;
			default:
				pattern = Languages.getGB_DATETXT9();
				break;
		}
		return formatDate(pattern, date);
	}

	protected String formatDate(String pattern, String date) {
		Date dateObject = getDateObject(date);
		if (dateObject == null) {
			return "";
		}
		// Output uses the locale from the language settings, while input is always parsed in US
		// locale.
		return new SimpleDateFormat(pattern, getDateLocale()).format(dateObject);
	}

	public String getAgoString() {
		Date date = getDateObject(mDate);
		if (date == null) {
			return "";
		}
		// Dates in the future give negative seconds and so fall into the "now" case. Worked
		// examples: 90 s gives one minute, 5000 s gives one hour, and 200000 s gives 2 days, since
		// 200000 / 86400 = 2. Also 45 days gives one month, 100 days gives 3 months, 400 days
		// gives one year and 800 days gives 2 years.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		long days = seconds / 86400;
		if (seconds < 5) {
			return Languages.getAgoNow();
		} else if (seconds < 60) {
			return Languages.getAgoSeconds().replace("[X]", String.valueOf(seconds));
		} else if (seconds < 120) {
			return Languages.getAgoOneMinute();
		} else if (seconds < 3600) {
			return Languages.getAgoMinutes().replace("[X]", String.valueOf(seconds / 60));
		} else if (seconds < 7200) {
			return Languages.getAgoOneHour();
		} else if (seconds < 86400) {
			return Languages.getAgoHours().replace("[X]", String.valueOf(seconds / 3600));
		} else if (days < 2) {
			return Languages.getAgoYesterday();
		} else if (days < 30) {
			return Languages.getAgoDays().replace("[X]", String.valueOf(days));
		} else if (days < 60) {
			return Languages.getAgoOneMonth();
		} else if (days < 365) {
			return Languages.getAgoMonths().replace("[X]", String.valueOf(days / 30));
		} else if (days < 730) {
			return Languages.getAgoOneYear();
		}
		return Languages.getAgoYears().replace("[X]", String.valueOf(days / 365));
	}

	public String replaceTagsInString(String text) {
		if (text == null) {
			return null;
		}
		// Null fields become "" through valueOf; [DATE] uses DATETXT2 and [HOUR] uses the hour
		// pattern, both "" when the date does not parse.
		return text.replace("[TITLE]", valueOf(mTitle))
				.replace("[CONTENT]", valueOf(mContent))
				.replace("[AUTHOR]", valueOf(mAuthor))
				.replace("[URL]", valueOf(mUrl))
				.replace("[DATE]", formatDate(Languages.getGB_DATETXT2(), mDate))
				.replace("[HOUR]", formatDate(Languages.getGB_DATEHOUR(), mDate));
	}

	protected static String valueOf(String value) {
		return value == null ? "" : value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object, subclass fields included, is written by Java serialization, so CREATOR
		// gets back the same concrete class and casts it to GBItem.
		dest.writeSerializable(this);
	}

	public static final Creator<GBItem> CREATOR = new Creator<GBItem>() {
		@Override
		public GBItem createFromParcel(Parcel in) {
			return (GBItem) in.readSerializable();
		}

		@Override
		public GBItem[] newArray(int size) {
			return new GBItem[size];
		}
	};
}
