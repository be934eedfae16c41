/*
 * Shows a list of events as markers on a Google map and opens an event's detail screen when a
 * marker's info window is tapped. onResume fetches the map asynchronously into mMap, and
 * refreshEventPoints does nothing but log until that has happened. Each refresh clears the map,
 * adds one marker per event with coordinates, widens the latitude/longitude bounds and requests a
 * pin icon. Each icon arrives later through imageRetrieved and is applied by updateMarker. The
 * marker-to-keeper map ties these steps and the info window clicks back to the event shown.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventMapListFragment extends SupportMapFragment implements  GoogleMap.InfoWindowAdapter, IDataManager.ImageListener {

	// /////////////////////////////////////////////////////////
	// Members
	// /////////////////////////////////////////////////////////
	private static String  TAG =  EventMapListFragment.class.getSimpleName();

	private GoogleMap                 mMap;
	/**
	 * Bounds start inverted (min 160, max -160), so the first point added sets both ends; if no
	 * point is added, min stays above max and the camera is not moved.
	 */
	private float latMin,lgMin, latMax, lgMax ;
	private String mSectionId;
	private float screenDensity;
	/**
	 * Keyed by the Marker object itself, so the info window click handler can find the event
	 * behind the tapped marker.
	 */
	private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers; //Markers are referenced when if they are updating asynchronously


	// /////////////////////////////////////////////////////////
	// Life cycle
	// /////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	public EventMapListFragment() {
		// The same inverted sentinel bounds are set again at the start of every refreshEventPoints
		// call.
		latMin=160f;
		lgMin=160f;
		latMax=-160f;
		lgMax=-160f;
		mSectionId ="";
		screenDensity = 1;
		mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();
	}



	/**
	 * Constructor.
	 */
	public EventMapListFragment(String sectionId){
		// Chains to the no-arg constructor so the bounds and marker map are initialized before the
		// section id, used for settings and navbar padding, is stored.
		this();
		mSectionId = sectionId;
	}

	// /////////////////////////////////////////////////////////
	// Override methods
	// /////////////////////////////////////////////////////////

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
	{
		View superView = super.onCreateView(pInflater, pContainer, pSavedInstanceState);

		return superView;
	}


	@Override
	public void onResume() {
		screenDensity = getResources().getDisplayMetrics().density;
		// A density below 1 truncates to 0 here and is replaced by 1; for example 0.75 becomes 1,
		// while 2.625 is kept as is.
		screenDensity = ((int)screenDensity) == 0 ? 1 : screenDensity;
		// A new map-ready callback is registered on every resume; until it runs, mMap is null and
		// marker refreshes are skipped.
		getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mMap = googleMap;
				boolean lenc = GBGeolocModuleManager.getInstance().isModuleActivated();
				if (mMap != null){
					// The top padding of one collapsed navbar height keeps the map's own controls,
					// such as the my-location button, below the navbar.
					if (lenc && GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()){
						mMap.setMyLocationEnabled(true);
						mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
					}
					if (mMap != null){
						mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker pMarker) {

								if(mCurrentMarkers != null){
									// Markers from an earlier refresh were cleared from this map,
									// so they return null here and the tap is ignored.
									GBMapMarkerKeeper displayedPlaceKeeper = mCurrentMarkers.get(pMarker);
									if(displayedPlaceKeeper != null){
										// Retrieve the clicked item.
										ArrayList placesList = new ArrayList(1);
										placesList.add(displayedPlaceKeeper.getItem());
										//Activity
										Activity a = getActivity();
										// The detail screen gets a one-element list holding the
										// tapped event, opened at index 0.
										a.startActivity(
												NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, placesList, 0, a));
										a.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
									}
								}
							}
						});
					}
					else{
						GBLog.w(TAG,"Map is null");
					}
				}
				else{
					GBLog.w(TAG,"Map is null");
				}
			}
		});
		super.onResume();
	}


	// /////////////////////////////////////////////////////////
	// Utils methods
	// /////////////////////////////////////////////////////////

	/**
	 * Extend the bounds of displayed points with the given position
	 * @param pLat
	 * @param pLg
	 */
	private void setMaxAndMinLatAndLg(float pLat, float pLg) {

		// Example: points (45, 5) then (43, 7) give lat 43..45 and lon 5..7.
		latMax = Math.max(pLat, latMax);
		latMin = Math.min(pLat, latMin);
		lgMax = Math.max(pLg, lgMax);	
		lgMin = Math.min(pLg, lgMin);

	}



	/**
	 * Draw the markers of the given events and move the camera on them
	 * 
	 * @param pItems
	 * 			Events to display
	 * @param pSubsectionId
	 * 			Subsection's index
	 */
	public void refreshEventPoints(List<GBEvent> pItems, int pSubsectionId){

		if(mMap !=null){

			// The map and the keeper map are cleared together, so icons arriving late for old
			// markers find no keeper and are dropped.
			mMap.clear();
			mCurrentMarkers.clear();
			latMin = 160f;
			lgMin = 160f;
			latMax = -160f;
			lgMax = -160f;
			if(pItems == null || pItems.size() == 0 ){
				GBLog.w(TAG,"No places to draw");
				return;
			}

			int nbPoints = pItems.size();
			// Makes getInfoContents below build the contents of every marker's info window.
			mMap.setInfoWindowAdapter(this);
			for(int i=0; i < nbPoints; i++){

				GBEvent place = pItems.get(i);

				// A missing coordinate string counts as 0. A place is skipped only when both
				// coordinates are 0, so (0, 12) is still drawn.
				float log = Utils.isStringValid(place.getLongitude()) ? Float.valueOf(place.getLongitude()):0 ;
				float lat = Utils.isStringValid(place.getLatitude()) ? Float.valueOf(place.getLatitude()):0;
				if((lat !=0f || log !=0f)){

					LatLng latlng = new LatLng(lat,log);

					Marker marker = null;

					//continue if this place has already been inserted in the map.
					if(mCurrentMarkers.get(place.getId()) != null)
						continue;

					marker = mMap.addMarker(new MarkerOptions().position(latlng).title(place.getTitle()).snippet(place.getAddress()));
					// The keeper holds the marker, the event id, its list index, the pin icon URL
					// and color, and the event, for updateMarker and the click handler.
					GBMapMarkerKeeper placeKeeper = new GBMapMarkerKeeper(marker, place.getId(), i, place.getPinIconUrl(), place.getPinIconColor(), place);
					mCurrentMarkers.put(marker, placeKeeper);
					setMaxAndMinLatAndLg(lat, log);

					if(place.getPinIconUrl() != null)
						DataManager.instance().getItemPhoto(place.getId(), place.getPinIconUrl(), this, -1, -1);
				}
			}		
			
			//Check lat lon min > max issue
			if (!(latMin > latMax) && !(lgMin > lgMax))
			{
				// First corner is southwest (min lat, min lon), second is northeast (max lat, max
				// lon).
				final LatLngBounds bound = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
	
				GBLog.d(TAG, "mins: " + latMin + " " + lgMin + 
						" maxs: " + latMax + " " + lgMax);
				
				// The camera move runs inside a one-shot camera change listener. The 1-pixel
				// scrollBy at the end fires that change, and the listener then removes itself.
				mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
		
					@Override
					public void onCameraChange(CameraPosition arg0) {
						float lLat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
						float lLon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
						int lZoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);
						// -180 marks an unset default area. Otherwise the configured zoom is
						// clamped to 2..21, for example 25 becomes 21 and 0 becomes 2.
						if (lLat != -180f && lLon != -180f)
							mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lLat, lLon), Math.min(Math.max(2, lZoom), 21)));
						else 
						{					
							// nbPoints counts every event, including those skipped for lacking
							// coordinates. With one drawn point, latMax/lgMax equal that point,
							// which is centered at zoom 17.
							if (nbPoints > 1)
								mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, 70));
							else
								mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
						}	
		
						mMap.setOnCameraChangeListener(null);			
					}
				});
				
				mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
			}
		}else{
			GBLog.w(TAG,"Map is null");
		}		
	}


	@Override
	public View getInfoContents(Marker pMarker) {
		// getInfoWindow returns null, so the map keeps its default window frame and fills it with
		// this inflated view of title and address.
		View v = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);

		// Getting reference to the TextView to set title
		TextView note = (TextView) v.findViewById(R.id.maps_info_title);	    
		TextView subTitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
		ImageView icon = (ImageView)v.findViewById(R.id.maps_info_icon);
	    
	    note.setText(pMarker.getTitle());
	    subTitle.setText(pMarker.getSnippet());
	    //Color icon with base grey color
	    icon.setColorFilter(Color.GRAY);

		return v;
	}

	@Override
	public View getInfoWindow(Marker pMarker) {		
		return null;
	}


	@Override
	public void imageRetrieved(String pItemId, String pImagePath) {
		GBLog.i(TAG, "image retrieved: " + pImagePath +  "    id = " + pItemId );
		updateMarker(pItemId, pImagePath);
	}

	/**
	 * Set the retrieved pin icon on the marker of the given item
	 * @param pItemId
	 * @param pFileName
	 */
	private void updateMarker(final String pItemId, final String pFileName){
		// Linear search over the keepers by event id; it stops at the first match.
		if(mMap != null && !mCurrentMarkers.isEmpty()){
			boolean markerFound = false;
			GBMapMarkerKeeper placeKeeper = null;
			Iterator<GBMapMarkerKeeper> placesIte = mCurrentMarkers.values().iterator();

			while(placesIte.hasNext() && !markerFound){
				placeKeeper = placesIte.next();
				if(pItemId.contentEquals(placeKeeper.getPlaceId()))
				{
					markerFound = true;
				}
			}

			if(markerFound){ 
				try{
					// If the file cannot be decoded, the null bitmap fails in createScaledPin and
					// the exception is logged, leaving the default marker.
					Bitmap markerBm = BitmapFactory.decodeFile(pFileName);
					placeKeeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(
							UiUtils.createColoredBitmap(createScaledPin(markerBm), placeKeeper.getPinIconColor())
							));
					// Centers the custom pin on the coordinate instead of anchoring it by its
					// bottom edge.
					placeKeeper.getMarker().setAnchor(.5f, .5f);
				}catch(Exception e){
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}
	}


	/**
	 * Scale the pin bitmap according to the screen density
	 * 
	 * @param pBitmap
	 * @return mScaledBitmap
	 */
	private Bitmap createScaledPin(Bitmap pBitmap) {
		float bmWidth = (float)pBitmap.getWidth();
		float bmHeight = (float)pBitmap.getHeight();
		// Example: a 90-pixel-wide pin at density 3 becomes 90*3/4.5 = 60 pixels wide.
		Bitmap mScaledBitmap = Bitmap.createScaledBitmap(pBitmap, (int) (bmWidth*screenDensity/4.5f), (int) (bmHeight*screenDensity/4.5f),
				true);
		return mScaledBitmap;
	}

}
