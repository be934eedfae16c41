/*
 * Shows a Google map for one section, drawing the section's places as markers and also GeoJSON/KML
 * shapes loaded in the background. onCreateView starts the shape loader, whose result comes back
 * through drawOnMap. onResume obtains the GoogleMap asynchronously, and refreshMapPoints then
 * clears it, redraws the stored shapes and adds one marker per place. Custom pin icons arrive
 * later through imageRetrieved, which finds the waiting marker, scales and tints the icon and
 * caches it. Both drawing paths feed the shared bound fields, which adjustZoom turns into a
 * one-shot camera move, and tapping an info window opens the detail screen with every current
 * place id.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.NavigationDataSetStyle;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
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

public class MapListFragment extends SupportMapFragment implements GoogleMap.InfoWindowAdapter, IDataManager.ImageListener, MapUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener {

    private static String TAG = MapListFragment.class.getSimpleName();
    /**
     * Running bounds of drawn points. Starting each minimum above its maximum (160 vs -160) marks
     * "no point yet", which adjustZoom reads as invalid and skips.
     */
    private float latMin = 160;
    private float lgMin = 160;
    private float latMax = -160;
    private float lgMax = -160;
    private GoogleMap mMap;
    private String mSectionId = "";
    /**
     * Passed through to the detail screen; stays -1 until refreshMapPoints sets it.
     */
    private int mSubsectionIndex = -1;
    /**
     * Holds pin icons already scaled and tinted, keyed by file path plus colour. It is created in
     * onCreateView, so updateMarker relies on that having run.
     */
    private LruCache<String, Bitmap> mIconsCache;
    private float screenDensity = 1.0f;
    /**
     * LinkedHashMap keeps insertion order, so iterating it yields places in the order of the list
     * given to refreshMapPoints. The info-window click relies on this when it sends both the id
     * list and the item position.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();

    /**
     * Keeps the shape data sets from the first non-empty drawOnMap call, so refreshMapPoints can
     * redraw them after mMap.clear() removes everything.
     */
    private ArrayList<NavigationDataSet> mNavigationDataSets = new ArrayList<NavigationDataSet>();

    /**
     * Leaves mSectionId empty, so every Settings lookup uses the empty section id.
     */
    public MapListFragment() {}

    public MapListFragment(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Delegates to SupportMapFragment for the map view itself; only the extras below are added
        // here.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        /**
         * Evaluate KML and use the google api to add polys to the map
         */
        if(Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId))
                || Utils.isStringValid(Settings.getGbsettingsSectionsKmlUrl(mSectionId))) {
            // The task starts only when the section has a GeoJSON or KML URL. It reports back
            // through drawOnMap, which does nothing if the map has not been delivered yet.
            MapUtils.LoadGeojsonAsyncTask task = new MapUtils.LoadGeojsonAsyncTask(mSectionId,this, getActivity());
            task.execute();
        }

        // sizeOf returns kilobytes, so the limit is counted in that unit; for example, a 100 x 100
        // ARGB_8888 icon of 40,000 bytes costs 39.
        mIconsCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) { // 4MiB
            protected int sizeOf(String key, Bitmap value) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return value.getByteCount() / 1024;
            }
        };

        return view;
    }

    public Map<Marker, GBMapMarkerKeeper> getCurrentMarkers() {
        return mCurrentMarkers;
    }

    @Override
    public void onResume() {
        // Read on each resume so createScaledPin uses the current display density.
        screenDensity = getResources().getDisplayMetrics().density;
        // The int cast floors the density, so any value below 1, such as 0.75, gives 0 and is
        // replaced by 1. Values of 1 or more, e.g. 2.625, are kept unrounded.
        screenDensity = (int)screenDensity == 0 ? 1 : screenDensity;

        // The map arrives asynchronously, so mMap stays null until this callback runs, and
        // refreshMapPoints and drawOnMap return early before then.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                mMap = map;
                if (mMap != null) {
                    mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
                }
                // My-location and padding are applied only when the geolocation module is active
                // and reports location permission; otherwise only a warning is logged.
                if (GBGeolocModuleManager.getInstance().isModuleActivated()) { //If external geloc module is present
                    if (mMap != null && GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {
                        mMap.setMyLocationEnabled(true);

                        //Padding
                        int topPadding = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
                        // Map padding insets the map's controls and camera centre: the top by the
                        // collapsed navbar height, the bottom by a floating button plus common
                        // padding.
                        int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size)+getResources().getDimensionPixelOffset(R.dimen.common_padding);


                        mMap.setPadding(0,topPadding,0,bottomPadding);

                    }
                    else{
                        GBLog.w(TAG, "Map is null");
                    }
                }
                else{
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        super.onResume();
    }

    /**
     * Widens the running bounds to include one point. Points added by refreshMapPoints and by
     * drawOnMap share these fields.
     */
    private void evaluateMaxAndMinLatAndLg(float lat, float lg) {
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);

        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }

    private void evaluateMaxAndMinLatAndLg(LatLng position) {
        evaluateMaxAndMinLatAndLg((float)position.latitude,(float)position.longitude);
    }

    /**
     * Restores the "no point yet" sentinels so bounds from a previous refresh don't carry into the
     * next camera move.
     */
    private void resetMapBounds() {
        latMin = lgMin = 160;
        latMax = lgMax = -160;
    }

    /**
     * Needs mMap from onResume. The subsection index is stored before any drawing so a later
     * info-window click forwards it.
     */
    public void refreshMapPoints(List<GBItem> places, int subsectionIndex) {
        if(mMap == null){
            GBLog.w(TAG, "Map is null");
            return;
        }

        // Clear the map
        mSubsectionIndex = subsectionIndex;
        // Clearing also removes shapes, so the stored data sets are drawn again just below, before
        // the places are added.
        mMap.clear();
        mCurrentMarkers.clear();
        resetMapBounds();

        //Geojson/KML case
        drawOnMap(mNavigationDataSets);
        {
            // Returns after the shapes are drawn, so a section with shapes but no places still
            // shows them.
            if(places == null || places.isEmpty())
            {
                GBLog.w(TAG, "No places to draw");
                return;
            }

            int nbPoints = places.size();
            // Setting this fragment as the adapter makes getInfoContents build each marker's
            // window body.
            mMap.setInfoWindowAdapter(this);

            // The default pin is built once, scaled and tinted with the section's default colour,
            // and shared by every place without its own icon URL.
            Bitmap defaultPin = Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId)) ?
                    DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId)) :
                    null;
            BitmapDescriptor defaultDescriptor = defaultPin != null ? BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(createScaledPin(defaultPin), Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId))) : null;

            for(int i=0; i<nbPoints; ++i) {
                // Each item is cast to GBMaps, so the list must hold only map items. i is stored
                // in the keeper as the place's position in the list.
                GBMaps place = (GBMaps) places.get(i);
                final float lg = place.getLongitude();
                final float lat = place.getLatitude();
                final LatLng position = new LatLng(lat, lg);

                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(position)
                        .title(place.getTitle())
                        .snippet(place.getAddress()));

                GBMapMarkerKeeper mapMarkerKeeper = new GBMapMarkerKeeper(marker, place.getId(), i, place.getPinIconUrl(), place.getPinIconColor(), null);

                mCurrentMarkers.put(marker, mapMarkerKeeper);

                // Adjust zoom
                evaluateMaxAndMinLatAndLg(lat, lg);

                String url = place.getPinIconUrl();

                // Places with their own icon keep the standard marker until imageRetrieved
                // delivers the file. The pending flag lets updateMarker pick only markers still
                // waiting.
                if (Utils.isStringValid(url)) {
                    mapMarkerKeeper.setIsPendingIcon(true);
                    DataManager.instance().getItemPhoto(place.getId(), url, this, -1, -1);
                } else if(defaultDescriptor != null) {
                    marker.setIcon(defaultDescriptor);
                    // Anchoring at the centre matches the anchor set for downloaded icons in
                    // updateMarker.
                    marker.setAnchor(0.5f,0.5f); //Anchor to the middle of the pin to have identical anchoring than all pins case.
                }

                // Runs once per place with the bounds gathered so far, so the camera listener set
                // by the last call covers every place.
                adjustZoom(nbPoints);

            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated for each marker shown. Since getInfoWindow returns null, the map
        // draws its default frame around these contents.
        View view = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);

        TextView titleTv = (TextView) view.findViewById(R.id.maps_info_title);
        TextView subtitleTv = (TextView) view.findViewById(R.id.maps_info_subtitle);
        ImageView iconTv = (ImageView) view.findViewById(R.id.maps_info_icon);

        titleTv.setText(marker.getTitle());
        subtitleTv.setText(marker.getSnippet());
        iconTv.setColorFilter(Color.GRAY);

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here lets the map fall back to getInfoContents.
        return null;
    }

    @Override
    public void imageRetrieved(String id, String path) {
        GBLog.i(TAG, "image retrieved: "+path);
        updateMarker(id,path) ;
    }

    /**
     * Sets the downloaded icon on the marker of the given place that is still waiting for it
     */
    private void updateMarker(String placeId, String path) {
        // Find the matching marker
        boolean found = false;
        GBMapMarkerKeeper currentKeeper = null;
        if(mMap != null && !mCurrentMarkers.isEmpty()) {
            // Stops at the first keeper with this place id whose icon is still pending; keepers
            // already filled are passed over.
            for (Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator(); iterator.hasNext() && !found;) {
                currentKeeper = iterator.next();


                if (placeId.contentEquals(currentKeeper.getPlaceId()) && currentKeeper.isIsPendingIcon()) {

                    found = true;
                }
            }
        }

        if (found) {
            try {
                // The key joins the file path and the tint, so the same file in two colours makes
                // two cache entries.
                String key = path+currentKeeper.getPinIconColor();
                Bitmap bIcon = getBitmapFromMemCache(key);
                if(bIcon == null) {
                    // A failure here, such as a file that cannot be decoded, is caught below; the
                    // marker keeps its current icon and stays pending.
                    bIcon = UiUtils.createColoredBitmap(createScaledPin(BitmapFactory.decodeFile(path)), currentKeeper.getPinIconColor());
                    addBitmapToMemoryCache(key, bIcon);
                }

                currentKeeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(bIcon));
                currentKeeper.getMarker().setAnchor(0.5f,0.5f);
                currentKeeper.setIsPendingIcon(false);

            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        }
    }

    /**
     * Adds Bitmap to the cache
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Puts only when the key is absent, so an existing entry is never replaced.
        if (getBitmapFromMemCache(key) == null) {
            mIconsCache.put(key, bitmap);
        }
    }

    /**
     * Gets Bitmap from cache
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mIconsCache.get(key);
    }

    /**
     * A 135 px wide source at density 3 gives 135 * 3 / 4.5 = 90 px; at density 1 it gives 30. The
     * int cast truncates, and a result of 0 makes createScaledBitmap throw, e.g. a 4 px source at
     * density 1.
     */
    private Bitmap createScaledPin(Bitmap bitmap) {

        int width = (int) (bitmap.getWidth()*screenDensity/4.5f);
        int height = (int) (bitmap.getHeight()*screenDensity/4.5f);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);

    }

    /**
     * Called by the loader task with fresh data sets and by refreshMapPoints with the stored ones.
     * Every placemark is drawn, but only point markers widen the bounds.
     */
    @Override
    public void drawOnMap(ArrayList<NavigationDataSet> dataSets) {

        if (mMap == null || dataSets == null || dataSets.size() == 0)
            return;

        int index = 0;
        int nbNavigationDataSet = dataSets.size();
        // Counts only markers drawn from data sets, not polygons or lines; it decides whether the
        // camera is moved at the end.
        int nbMarkers = 0;

        NavigationDataSet navigationDataSet;
        for (index = 0; index < nbNavigationDataSet; ++index) {
            navigationDataSet = dataSets.get(index);
            if (navigationDataSet.getPlacemarks() == null || navigationDataSet.getPlacemarks().size() == 0)
                continue;

            ArrayList<Placemark> placemarks = navigationDataSet.getPlacemarks();

            //Define defaults values
            int placemarkStyleMarkerColor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
            int placemarkStyleStrokeColor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
            int placemarkStyleLineWidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
            float placemarkStyleStrokeOpacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
            int placemarkStyleFillColor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
            float placemarkStyleFillOpacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);


            Placemark placemark;
            NavigationDataSetStyle style;


            int nbPlacemarks = placemarks.size();
            for (int placeMarkindex = 0; placeMarkindex < nbPlacemarks; ++placeMarkindex) {

                //*****************
                // GET PARAMETERS
                //*****************

                //GET PLACEMARK
                placemark = placemarks.get(placeMarkindex);
                if (placemark == null)
                    continue;

                // Each placemark is wrapped separately, so an unparsable colour or number skips
                // only that placemark.
                try {
                //GET THE BASICS
                String styleUrl = placemark.getStyleUrl();
                String markerSymbol = "";

                //use style already set
                if (Utils.isStringValid(styleUrl) && navigationDataSet.getStyleMap().get(styleUrl) != null) {
                    style = navigationDataSet.getStyleMap().get(styleUrl);

                    //GET THE REST
                    switch(placemark.getType())
                    {
                        case "point": {
                            // Define multiple marker parameters

                            //Set Marker Color
                            if (style != null && style.getIconStyle() != null && Utils.isStringValid(style.getIconStyle().getIconStyleColor())) {
                                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws on
                                // malformed input, which the catch below handles.
                                placemarkStyleMarkerColor = Color.parseColor(style.getIconStyle().getIconStyleColor());
                            } else
                                placemarkStyleMarkerColor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);

                            // The style's icon URL is used unless the placemark names its own
                            // symbol, which wins.
                            markerSymbol = style != null && style.getIconStyle() != null && Utils.isStringValid(style.getIconStyle().getIconStyleUrl()) ? style.getIconStyle().getIconStyleUrl() : "";
                            if (Utils.isStringValid(placemark.getMarkersymbol())) {
                                markerSymbol = placemark.getMarkersymbol();
                            }

                            break;
                        }
                        case "polygon": {
                            // Define fill parameters

                            //Set Fill Color
                            if (style != null && style.getPolyStyle() != null && Utils.isStringValid(style.getPolyStyle().getPolyStyleColor())) {
                                // Opacity below is taken from this colour's alpha: "#80FF0000" has
                                // alpha 128, giving 128 / 255 ≈ 0.50, while a six-digit colour
                                // gives 1.0.
                                placemarkStyleFillColor = Color.parseColor(style.getPolyStyle().getPolyStyleColor());
                            } else
                                placemarkStyleFillColor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);

                            //Set Fill Opacity
                            placemarkStyleFillOpacity = style != null && style.getPolyStyle() != null && Utils.isStringValid(style.getPolyStyle().getPolyStyleColor()) ? Color.alpha(placemarkStyleFillColor) / 255.0f : Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);

                            break;
                        }
                        case "line": {
                            // Define stroke parameters

                            //Set Stroke Color
                            if (style != null && style.getLineStyle() != null && Utils.isStringValid(style.getLineStyle().getLineStyleColor())) {
                                // Stroke opacity below follows the same alpha rule as the fill.
                                // The width string is rounded to whole units, e.g. "2.6" becomes
                                // 3.
                                placemarkStyleStrokeColor = Color.parseColor(style.getLineStyle().getLineStyleColor());
                            } else
                                placemarkStyleStrokeColor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);

                            //Set Stroke width
                            placemarkStyleLineWidth = style != null && style.getLineStyle() != null && Utils.isStringValid(style.getLineStyle().getLineStyleWidth()) ? (int) Math.round(Double.valueOf(style.getLineStyle().getLineStyleWidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);

                            //Set Stroke Opacity
                            placemarkStyleStrokeOpacity = style != null && style.getLineStyle() != null && Utils.isStringValid(style.getLineStyle().getLineStyleColor()) ? Color.alpha(placemarkStyleStrokeColor) / 255.0f : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                        }
                    }
                }
                // Use placemark already set values
                else {

                    //GET THE REST
                    switch (placemark.getType()) {
                        // Without a usable style, each value comes from the placemark's own
                        // property, or from the section default when that property is blank.
                        case "point": {
                            // Define multiple marker parameters

                            //Set Marker Color
                            placemarkStyleMarkerColor = Utils.isStringValid(placemark.getMarkercolor()) ? Color.parseColor((placemark.getMarkercolor())) : Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);

                            //Set Marker Symbol
                            markerSymbol = "";
                            if (Utils.isStringValid(placemark.getMarkersymbol())) {
                                markerSymbol = placemark.getMarkersymbol();
                            }

                            break;
                        }
                        case "polygon": {
                            // Define fill parameters

                            //Set Fill Color
                            placemarkStyleFillColor = Utils.isStringValid(placemark.getFill()) ? Color.parseColor(placemark.getFill()) : Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);

                            //Set Fill Opacity
                            placemarkStyleFillOpacity = Utils.isStringValid(placemark.getFillOpacity()) ? Float.valueOf(placemark.getFillOpacity()) : Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                        }
                        // A polygon reaches this case too, since the polygon case above has no
                        // break, so its stroke values are also read from the placemark.
                        case "line": {
                            // Define stroke parameters

                            //Set Stroke Color
                            placemarkStyleStrokeColor = Utils.isStringValid(placemark.getStroke()) ? Color.parseColor(placemark.getStroke()) : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);

                            //Set Stroke Opacity
                            placemarkStyleStrokeOpacity = Utils.isStringValid(placemark.getStrokeopacity()) ? Float.valueOf(placemark.getStrokeopacity()) : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);

                            //Set Stroke width
                            placemarkStyleLineWidth = Utils.isStringValid(placemark.getStrokewidth()) ? (int) Math.round(Double.valueOf(placemark.getStrokewidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                        }
                    }

                }



                    //DRAW
                    if (placemark.getIsFilled() || placemark.getIsPoint()) {
                        // Point placemarks become markers and filled shapes become polygons;
                        // everything else is drawn as a polyline below.
                        if (placemark.getIsPoint()) {

                            // The helper returns a list, so one placemark may yield several
                            // markers; each is counted and widens the bounds.
                            ArrayList<MarkerOptions> markers = MapUtils.generateMarkers(placemark.getmPointsList(), placemarkStyleMarkerColor, markerSymbol, placemark.getTitle(), "", screenDensity);
                            int size = markers.size();
                            for (int m = 0; m < size; ++m) {
                                mMap.addMarker(markers.get(m));
                                nbMarkers++;
                                evaluateMaxAndMinLatAndLg(markers.get(m).getPosition());
                            }
                        } else {
                            mMap.addPolygon(MapUtils.generatePolygon(placemark.getmPointsList(), placemarkStyleStrokeColor, placemarkStyleStrokeOpacity, placemarkStyleLineWidth, placemarkStyleFillColor, placemarkStyleFillOpacity));
                        }

                    } else {
                        // The stroke width is converted from dp to pixels for polylines, unlike
                        // the polygon call above, which passes it unchanged.
                        mMap.addPolyline(MapUtils.generatePolyline(placemark.getmPointsList(), placemarkStyleStrokeColor, UiUtils.convertDpToPixel(placemarkStyleLineWidth, getActivity()), placemarkStyleStrokeOpacity));
                    }

                } catch (Exception e) {
                    // Logs and moves on to the next placemark.
                    GBLog.e(TAG, e.toString());
                }

            }
        }//for navigationDatasets ended


        //add NavigationData set


        if(mNavigationDataSets.isEmpty())
        {
            // Only the first data sets are stored; later calls draw their sets but leave the
            // stored list unchanged.
            mNavigationDataSets.addAll(dataSets);
        }

        // The camera is moved only when at least one data-set marker was drawn.
        if (nbMarkers > 0 && (mCurrentMarkers != null || mCurrentMarkers.size() == 0))
            adjustZoom(nbMarkers);
    }

    /**
     * Adjusts map area to fit displayed locations
     *
     * @param nbPoints number of displayed points
     */
    private void adjustZoom(int nbPoints) {

        //Check for invalid latitudes/longitudes
        boolean isInvalidLatLong = latMin > latMax || lgMin > lgMax;


        // A minimum above its maximum means nothing was recorded since the last reset, so the
        // camera is left alone.
        if (!isInvalidLatLong) {
            final int _nbPoints = nbPoints;
            // The bounds are captured now, while the single-point branch below reads latMax and
            // lgMax when the listener fires.
            final LatLngBounds latLngBounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
            GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));

            // The camera is moved from inside a camera-change listener; the nudge at the end
            // triggers it once.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {

                    float lat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                    float lng = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                    int defaultZoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);


                    // A configured default area wins over the drawn points whenever neither
                    // coordinate equals -180. Its zoom is clamped to 2..21, so 0 becomes 2 and 25
                    // becomes 21.
                    if (lat != -180 && lng != -180) {
                        int safeDefaultZoom = Math.max(2, defaultZoom);
                        safeDefaultZoom = Math.min(safeDefaultZoom, 21);

                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), safeDefaultZoom));
                    } else if (_nbPoints > 1) {
                        // Several points are fitted to their bounds with 70 px of padding.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70));
                    } else {
                        // With one point, the maximums equal that point, which is centred at zoom
                        // 17.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                    }
                    // Remove listener to prevent position reset on camera move.
                    mMap.setOnCameraChangeListener(null);
                }
            });

            // Scrolling by one pixel fires a camera change, so the listener above runs, moves the
            // camera to its target and then unregisters itself.
            mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1)); // Hack to launch above listener
        }
    }

    /**
     * Opens the detail screen for the tapped marker. Markers drawn from data sets have no keeper
     * and are ignored.
     */
    protected GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {
            if (mCurrentMarkers == null)
                return;

            GBMapMarkerKeeper keeper = mCurrentMarkers.get(marker);
            if (keeper == null)
                return;

            Intent intent = new Intent(getActivity(), MapsDetailClassicActivity.class);

            int size = mCurrentMarkers.size();
            // Ids are gathered in the map's insertion order, which matches the position stored in
            // each keeper, so "selectedItem" indexes into "items_ids".
            ArrayList<String> currentPlacesIds = new ArrayList<String>(size);
            String placeId;
            for (Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()) {
                placeId = entry.getValue().getPlaceId();
                currentPlacesIds.add(placeId);
            }

            intent.putStringArrayListExtra("items_ids", currentPlacesIds);
            intent.putExtra("subsectionIndex", mSubsectionIndex);
            intent.putExtra("selectedItem", keeper.getItemPositionInList());
            // The section id string is sent under the "sectionIndex" key.
            intent.putExtra("sectionIndex", mSectionId);

            Activity activity = getActivity();
            GBLog.w(TAG , activity.getClass().getName());
            activity.startActivity(intent);
            // The lateral animations replace the default transition and take effect because they
            // are set right after startActivity.
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    };
}
