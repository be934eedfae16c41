/*
 * A MapListFragment for a search section whose marker info-window clicks can be handled from
 * outside: setClickOnMarker replaces the inherited onInfoWindowClickListener.
 */
package com.obvizo.v2.core.searchv4.fragments;

import com.google.android.gms.maps.GoogleMap;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;

public class SearchMapFragment extends MapListFragment {

	public SearchMapFragment() {}

	public SearchMapFragment(String sectionId) {
		super(sectionId);
	}

	public void setClickOnMarker(GoogleMap.OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}
}
