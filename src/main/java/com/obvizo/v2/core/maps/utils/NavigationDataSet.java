/*
 * Holds what one GeoJSON or KML source parsed into: placemarks to draw and, for KML, styles keyed
 * by "#id". The getters return the live collections, which the parsers fill in place.
 */
package com.obvizo.v2.core.maps.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationDataSet {

	private ArrayList<Placemark> mPlacemarks = new ArrayList<Placemark>();
	private HashMap<String, NavigationDataSetStyle> mStyleMap = new HashMap<String, NavigationDataSetStyle>();

	public ArrayList<Placemark> getPlacemarks() {
		return mPlacemarks;
	}

	public HashMap<String, NavigationDataSetStyle> getStyleMap() {
		return mStyleMap;
	}
}
