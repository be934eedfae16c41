/*
 * One drawable shape from GeoJSON or KML: a type of "point", "line" or "polygon", its coordinates,
 * and optional title and style values. KML placemarks carry a styleUrl that points into the data
 * set's style map. GeoJSON placemarks carry marker, fill and stroke values copied straight from
 * feature properties as unparsed strings.
 */
package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Placemark {

	private String mType;
	private String mTitle;
	private String mStyleUrl;
	private String mMarkercolor;
	private String mMarkersymbol;
	private String mFill;
	private String mFillOpacity;
	private String mStroke;
	private String mStrokeopacity;
	private String mStrokewidth;
	/**
	 * Starts empty and is never replaced; the parsers add coordinates to it through
	 * getmPointsList.
	 */
	private ArrayList<LatLng> mPointsList = new ArrayList<LatLng>();

	public Placemark(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}

	/**
	 * True only for the "point" type; any other string, including null, gives false.
	 */
	public boolean getIsPoint() {
		return "point".equals(mType);
	}

	/**
	 * Only polygons count as filled; points and lines do not.
	 */
	public boolean getIsFilled() {
		return "polygon".equals(mType);
	}

	/**
	 * Returns the live list, not a copy, so callers can change the placemark's shape through it.
	 */
	public ArrayList<LatLng> getmPointsList() {
		return mPointsList;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getStyleUrl() {
		return mStyleUrl;
	}

	public void setStyleUrl(String styleUrl) {
		mStyleUrl = styleUrl;
	}

	public String getMarkercolor() {
		return mMarkercolor;
	}

	public void setMarkercolor(String markercolor) {
		mMarkercolor = markercolor;
	}

	public String getMarkersymbol() {
		return mMarkersymbol;
	}

	public void setMarkersymbol(String markersymbol) {
		mMarkersymbol = markersymbol;
	}

	public String getFill() {
		return mFill;
	}

	public void setFill(String fill) {
		mFill = fill;
	}

	public String getFillOpacity() {
		return mFillOpacity;
	}

	public void setFillOpacity(String fillOpacity) {
		mFillOpacity = fillOpacity;
	}

	public String getStroke() {
		return mStroke;
	}

	public void setStroke(String stroke) {
		mStroke = stroke;
	}

	public String getStrokeopacity() {
		return mStrokeopacity;
	}

	public void setStrokeopacity(String strokeopacity) {
		mStrokeopacity = strokeopacity;
	}

	public String getStrokewidth() {
		return mStrokewidth;
	}

	public void setStrokewidth(String strokewidth) {
		mStrokewidth = strokewidth;
	}
}
