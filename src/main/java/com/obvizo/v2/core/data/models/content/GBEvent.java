/*
 * An event item that adds an end date, an all-day flag, place, contact and link fields, a map pin
 * and images to the base item. getDates picks a localized pattern from the start date, the end
 * date and the all-day flag, then fills in its placeholders. Events sort by start date, and events
 * without a date go last.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class GBEvent extends GBItem implements Comparable<GBEvent> {

	private static final long serialVersionUID = 1L;

	private String mEndDate;
	private boolean mAllDay;
	private String mAddress;
	private String mLatitude;
	private String mLongitude;
	private String mEmail;
	private String mPhoneNumber;
	private String mEventUrl;
	private String mShopUrl;
	private String mPinIconUrl;
	private String mPinIconColor;
	private ArrayList<GBItemPhoto> mImages;

	public GBEvent(JSONObject json) {
		super(json);
		mEndDate = getString(json, "end_date");
		mAllDay = json.optBoolean("all_day");
		mAddress = getString(json, "address");
		mLatitude = getString(json, "latitude");
		mLongitude = getString(json, "longitude");
		mEmail = getString(json, "email");
		mPhoneNumber = getString(json, "phone");
		mEventUrl = getString(json, "event_url");
		mShopUrl = getString(json, "shop_url");
		mPinIconUrl = getString(json, "pin_icon_url");
		mPinIconColor = getString(json, "pin_icon_color");
		mImages = parseImages(json);
	}

	/**
	 * Overwrites the inherited start date that getDates, compareTo and the [DATE] and [HOUR] tags
	 * read.
	 */
	public void setDate(String date) {
		mDate = date;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public boolean isAllDay() {
		return mAllDay;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public String getPhoneNumberUrl() {
		return "tel:" + mPhoneNumber;
	}

	public String getEventUrl() {
		return mEventUrl;
	}

	public String getShopUrl() {
		return mShopUrl;
	}

	public String getPinIconUrl() {
		return mPinIconUrl;
	}

	public int getPinIconColor() {
		// Color.parseColor takes strings such as "#RRGGBB"; when no color is set the pin is red.
		return Utils.isStringValid(mPinIconColor) ? Color.parseColor(mPinIconColor) : Color.RED;
	}

	public List<GBItemPhoto> getImages() {
		return mImages;
	}

	/**
	 * Returns "" without a parsable start date. Without an end date a start-only pattern is used.
	 * An end on the same day is detected by comparing both dates formatted with DATETXT1, and any
	 * other end uses a period pattern. All-day events always get patterns without hours, and end
	 * placeholders become "" when there is no end date.
	 */
	public String getDates() {
		Date start = getDateObject(mDate);
		if (start == null) {
			return "";
		}
		Date end = getDateObject(mEndDate);
		String startDay = formatDate(Languages.getGB_DATETXT1(), mDate);
		String startHour = formatDate(Languages.getGB_DATEHOUR(), mDate);
		String pattern;
		if (end == null) {
			pattern = mAllDay ? Languages.getEventStartDatePattern() : Languages.getEventStartDateAndTimePattern();
		} else if (startDay.equals(formatDate(Languages.getGB_DATETXT1(), mEndDate))) {
			pattern = mAllDay ? Languages.getEventStartDatePattern() : Languages.getEventStartsEndsSameDayPattern();
		} else {
			pattern = mAllDay ? Languages.getEventPeriodesPatternWithoutHour() : Languages.getEventStartsEndsDifferentDaysPattern();
		}
		return pattern.replace("[DATE_START1]", startDay)
				.replace("[DATE_STARTHOUR]", startHour)
				.replace("[DATE_END1]", formatDate(Languages.getGB_DATETXT1(), mEndDate))
				.replace("[DATE_ENDHOUR]", formatDate(Languages.getGB_DATEHOUR(), mEndDate));
	}

	@Override
	public String replaceTagsInString(String text) {
		if (text == null) {
			return null;
		}
		// The base tags are replaced first, then [ADDRESS], which is "" when there is no address.
		return super.replaceTagsInString(text).replace("[ADDRESS]", valueOf(mAddress));
	}

	@Override
	public int compareTo(GBEvent another) {
		Date date = getDateObject(mDate);
		Date anotherDate = another.getDateObject(another.mDate);
		if (date == null || anotherDate == null) {
			// Events without a parsable date sort after dated ones (a null date against a set one
			// gives 1), and two undated events compare as equal.
			return date == null ? (anotherDate == null ? 0 : 1) : -1;
		}
		return date.compareTo(anotherDate);
	}
}
