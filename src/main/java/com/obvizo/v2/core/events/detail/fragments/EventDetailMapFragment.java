/*
 * Map fragment that shows one event as a marker. newInstance copies the event's coordinates, title
 * and address into the arguments as strings. onResume reads them back and, once the map is ready,
 * places the marker and centres the camera on it.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;

public class EventDetailMapFragment extends SupportMapFragment {

	private static final String TAG = EventDetailMapFragment.class.getSimpleName();

	public static EventDetailMapFragment newInstance(GBEvent event) {
		EventDetailMapFragment fragment = new EventDetailMapFragment();
		Bundle args = new Bundle();
		args.putString("latitude", event.getLatitude());
		args.putString("longitude", event.getLongitude());
		args.putString("title", event.getTitle());
		args.putString("address", event.getAddress());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		final Bundle args = getArguments();
		// Without both coordinates, no map callback is requested and the map is left as it is.
		if (args == null || !Utils.isStringValid(args.getString("latitude")) || !Utils.isStringValid(args.getString("longitude"))) {
			GBLog.w(TAG, "No position for this event");
			return;
		}
		// This runs on every resume, which is why the callback clears the map before adding the
		// marker.
		getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				try {
					// Coordinates are parsed from the stored strings; text that isn't a number
					// lands in the catch below before the map is touched.
					LatLng position = new LatLng(Double.parseDouble(args.getString("latitude")), Double.parseDouble(args.getString("longitude")));
					map.clear();
					map.addMarker(new MarkerOptions().position(position).title(args.getString("title")).snippet(args.getString("address")));
					// Zoom 15 at the marker, moved without animation.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
				} catch (NumberFormatException e) {
					GBLog.e(TAG, "Invalid event position", e);
				}
			}
		});
	}
}
