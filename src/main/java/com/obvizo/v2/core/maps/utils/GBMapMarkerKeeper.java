/*
 * Ties a map Marker to the place id, list position, pin color and item it was created for, so a
 * tapped marker can be traced back to its entry in the list. Every value is fixed by the
 * constructor except the pending-icon flag, which starts false and changes only through
 * setIsPendingIcon.
 */
package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.Marker;
import com.obvizo.v2.core.data.models.content.GBItem;

public class GBMapMarkerKeeper {

	private Marker mMarker;
	private String mPlaceId;
	/**
	 * Index of the item in the list the markers were built from, stored as given.
	 */
	private int mItemPositionInList;
	private String mPinIconUrl;
	private int mPinIconColor;
	private GBItem mItem;
	private boolean mIsPendingIcon;

	public GBMapMarkerKeeper(Marker marker, String placeId, int itemPositionInList, String pinIconUrl, int pinIconColor, GBItem item) {
		mMarker = marker;
		mPlaceId = placeId;
		mItemPositionInList = itemPositionInList;
		mPinIconUrl = pinIconUrl;
		mPinIconColor = pinIconColor;
		mItem = item;
	}

	public Marker getMarker() {
		return mMarker;
	}

	public String getPlaceId() {
		return mPlaceId;
	}

	public int getItemPositionInList() {
		return mItemPositionInList;
	}

	public int getPinIconColor() {
		return mPinIconColor;
	}

	public GBItem getItem() {
		return mItem;
	}

	public boolean isIsPendingIcon() {
		return mIsPendingIcon;
	}

	public void setIsPendingIcon(boolean isPendingIcon) {
		mIsPendingIcon = isPendingIcon;
	}
}
