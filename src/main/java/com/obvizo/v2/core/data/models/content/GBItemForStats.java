/*
 * Records one item's identity (id, title, URL, date) together with a section id and a thumbnail
 * URL, plus counters for views, sharings, favorites and comments. The counters only grow, one per
 * call to the matching add method, and nothing resets them. Being Serializable, an instance can be
 * written out with its counts.
 */
package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

public class GBItemForStats implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mItemId;
	private String mSectionId;
	private String mTitle;
	private String mUrl;
	private String mThumbUrl;
	private String mDate;
	/**
	 * Starts at 1, so creating the record counts as the first view, and successive addItemNbViews
	 * calls give 2, 3 and so on.
	 */
	private int mNbViews = 1;
	private int mNbSharings;
	private int mNbFavorites;
	private int mNbComments;

	/**
	 * The item's values are read once here, so later changes to the item do not reach this record.
	 */
	public GBItemForStats(GBItem item, String sectionId, String thumbUrl) {
		mItemId = item.getId();
		mSectionId = sectionId;
		mTitle = item.getTitle();
		mUrl = item.getUrl();
		mThumbUrl = thumbUrl;
		mDate = item.getDate();
	}

	public String getGBItemId() {
		return mItemId;
	}

	public String getItemSectionId() {
		return mSectionId;
	}

	public String getGBItemTitle() {
		return mTitle;
	}

	public String getGBItemUrl() {
		return mUrl;
	}

	public String getGBItemThumbUrl() {
		return mThumbUrl;
	}

	public String getGBItemDate() {
		return mDate;
	}

	public int getItemNbViews() {
		return mNbViews;
	}

	public int getItemNbSharings() {
		return mNbSharings;
	}

	public int getItemNbFavorites() {
		return mNbFavorites;
	}

	public int getItemNbComments() {
		return mNbComments;
	}

	/**
	 * Each call adds exactly one, and the count is a plain int.
	 */
	public void addItemNbViews() {
		mNbViews++;
	}

	public void addItemNbSharings() {
		mNbSharings++;
	}

	public void addItemNbFavorites() {
		mNbFavorites++;
	}

	public void addItemNbComments() {
		mNbComments++;
	}
}
