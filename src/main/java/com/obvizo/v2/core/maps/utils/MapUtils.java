/*
 * Builds Google Maps marker, polygon and polyline options, and loads a section's GeoJSON and KML
 * overlays into NavigationDataSet objects. LoadGeojsonAsyncTask reads both URLs for the section
 * from Settings, downloads each one off the main thread, and parses it with parseGeojson or
 * parseKml. It then hands the resulting data sets to a listener on the main thread. Both parsers
 * flatten geometries into Placemark objects typed "point", "line" or "polygon" and drop any that
 * have no coordinates; the KML parser also fills the data set's style map under "#id" keys. A
 * failed download or parse of one source is logged and only that data set is left out.
 */
package com.obvizo.v2.core.maps.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.Geometry;
import com.cocoahero.android.geojson.GeometryCollection;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.MultiLineString;
import com.cocoahero.android.geojson.MultiPoint;
import com.cocoahero.android.geojson.MultiPolygon;
import com.cocoahero.android.geojson.Point;
import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class MapUtils {

	private static final String TAG = MapUtils.class.getSimpleName();

	/**
	 * Returns one MarkerOptions per point, all with the same title and snippet. When symbol names
	 * a settings bitmap, each marker gets that bitmap scaled and centered; otherwise each gets the
	 * default pin tinted to the hue of color.
	 */
	public static ArrayList<MarkerOptions> generateMarkers(ArrayList<LatLng> points, int color, String symbol, String title, String snippet, float density) {
		ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>(points.size());
		// The symbol bitmap is looked up once for all points, and an invalid symbol string skips
		// the lookup.
		Bitmap symbolBitmap = Utils.isStringValid(symbol) ? DataManager.instance().getSettingsBitmap(symbol) : null;
		for (LatLng point : points) {
			MarkerOptions options = new MarkerOptions().position(point).title(title).snippet(snippet);
			if (symbolBitmap != null) {
				// Each side is scaled by density / 4.5 and truncated, with a floor of 1 px so
				// createScaledBitmap never gets a zero size. For example, a 90 px wide bitmap at
				// density 3 becomes 90 * 3 / 4.5 = 60 px wide.
				Bitmap scaled = Bitmap.createScaledBitmap(symbolBitmap, Math.max(1, (int) (symbolBitmap.getWidth() * density / 4.5f)), Math.max(1, (int) (symbolBitmap.getHeight() * density / 4.5f)), true);
				// Anchoring at (0.5, 0.5) centers the symbol on the position instead of the
				// default pin anchor at its bottom middle.
				options.icon(BitmapDescriptorFactory.fromBitmap(scaled)).anchor(0.5f, 0.5f);
			} else {
				float[] hsv = new float[3];
				// Only the hue is kept; saturation and brightness are dropped because the default
				// marker takes a hue alone.
				Color.colorToHSV(color, hsv);
				options.icon(BitmapDescriptorFactory.defaultMarker(hsv[0]));
			}
			markers.add(options);
		}
		return markers;
	}

	/**
	 * The stroke and fill opacities replace the alpha of their colors, clamped to the range 0 to
	 * 1.
	 */
	public static PolygonOptions generatePolygon(ArrayList<LatLng> points, int strokeColor, float strokeOpacity, int lineWidth, int fillColor, float fillOpacity) {
		return new PolygonOptions()
				.addAll(points)
				.strokeColor(colorWithOpacity(strokeColor, strokeOpacity))
				.strokeWidth(lineWidth)
				.fillColor(colorWithOpacity(fillColor, fillOpacity));
	}

	/**
	 * The opacity replaces the alpha of color in the same way as for polygons.
	 */
	public static PolylineOptions generatePolyline(ArrayList<LatLng> points, int color, int width, float opacity) {
		return new PolylineOptions()
				.addAll(points)
				.color(colorWithOpacity(color, opacity))
				.width(width);
	}

	/**
	 * Keeps the red, green and blue of color and sets alpha to the clamped opacity times 255,
	 * rounded. For example, 0.5 gives 128, 1.7 gives 255 and -0.2 gives 0.
	 */
	private static int colorWithOpacity(int color, float opacity) {
		return Color.argb(Math.round(Math.max(0f, Math.min(1f, opacity)) * 255), Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * KML colors are written aabbggrr, Android parses #aarrggbb
	 */
	private static String kmlColorToHex(String kmlColor) {
		// A missing KML color gives a null style color.
		if (kmlColor == null) {
			return null;
		}
		String c = kmlColor.trim();
		// Anything that is not exactly eight characters after trimming is rejected with null.
		if (c.length() != 8) {
			return null;
		}
		// The alpha stays first and the blue and red pairs swap places. For example, KML
		// "ff0000ff" (opaque red) becomes "#ffff0000".
		return "#" + c.substring(0, 2) + c.substring(6, 8) + c.substring(4, 6) + c.substring(2, 4);
	}

	/**
	 * getElementsByTagName searches every descendant in document order, so the first matching
	 * element at any depth supplies the text. The text is trimmed, and null is returned when no
	 * element matches.
	 */
	private static String childText(Element parent, String tagName) {
		NodeList nodes = parent.getElementsByTagName(tagName);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
	}

	/**
	 * KML tuples are "lon,lat[,alt]" separated by whitespace, and latitude and longitude are
	 * swapped into LatLng. For example, "2.35,48.85,0 2.36,48.86" gives (48.85, 2.35) and (48.86,
	 * 2.36). A null or blank string gives an empty list. Tuples with fewer than two values are
	 * skipped, and a non-numeric value throws out of parseKml.
	 */
	private static ArrayList<LatLng> parseKmlCoordinates(String coordinates) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		if (coordinates == null) {
			return points;
		}
		for (String tuple : coordinates.trim().split("\\s+")) {
			String[] values = tuple.split(",");
			if (values.length >= 2) {
				points.add(new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0])));
			}
		}
		return points;
	}

	/**
	 * Works in three passes whose order matters: Styles first, then StyleMaps, which can only
	 * point to styles already stored, then Placemarks. Any XML or number parse error is thrown to
	 * the caller.
	 */
	private static NavigationDataSet parseKml(String kml) throws Exception {
		NavigationDataSet dataSet = new NavigationDataSet();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));

		HashMap<String, NavigationDataSetStyle> styleMap = dataSet.getStyleMap();
		// Every Style element at any depth is read, including styles nested inside placemarks.
		// From each one, the first IconStyle, LineStyle and PolyStyle found are used.
		NodeList styles = document.getElementsByTagName("Style");
		for (int i = 0; i < styles.getLength(); i++) {
			Element styleElement = (Element) styles.item(i);
			NavigationDataSetStyle style = new NavigationDataSetStyle();
			NodeList iconStyles = styleElement.getElementsByTagName("IconStyle");
			if (iconStyles.getLength() > 0) {
				Element iconStyleElement = (Element) iconStyles.item(0);
				NavigationDataSetStyle.IconStyle iconStyle = new NavigationDataSetStyle.IconStyle();
				iconStyle.setIconStyleColor(kmlColorToHex(childText(iconStyleElement, "color")));
				iconStyle.setIconStyleUrl(childText(iconStyleElement, "href"));
				style.setIconStyle(iconStyle);
			}
			NodeList lineStyles = styleElement.getElementsByTagName("LineStyle");
			if (lineStyles.getLength() > 0) {
				Element lineStyleElement = (Element) lineStyles.item(0);
				NavigationDataSetStyle.LineStyle lineStyle = new NavigationDataSetStyle.LineStyle();
				lineStyle.setLineStyleColor(kmlColorToHex(childText(lineStyleElement, "color")));
				lineStyle.setLineStyleWidth(childText(lineStyleElement, "width"));
				style.setLineStyle(lineStyle);
			}
			NodeList polyStyles = styleElement.getElementsByTagName("PolyStyle");
			if (polyStyles.getLength() > 0) {
				NavigationDataSetStyle.PolyStyle polyStyle = new NavigationDataSetStyle.PolyStyle();
				polyStyle.setPolyStyleColor(kmlColorToHex(childText((Element) polyStyles.item(0), "color")));
				style.setPolyStyle(polyStyle);
			}
			// Only styles with an id are kept, under "#" plus the id, so they match styleUrl
			// values such as "#red". Styles without an id are built and then discarded.
			if (styleElement.hasAttribute("id")) {
				styleMap.put("#" + styleElement.getAttribute("id"), style);
			}
		}

		// Only the "normal" pair of each StyleMap is used. Its styleUrl must name a Style stored
		// in the first pass, so a StyleMap that points to another StyleMap or to an unknown id
		// adds nothing. The same style object is stored under the StyleMap's own "#id" as well.
		NodeList styleMaps = document.getElementsByTagName("StyleMap");
		for (int i = 0; i < styleMaps.getLength(); i++) {
			Element styleMapElement = (Element) styleMaps.item(i);
			NodeList pairs = styleMapElement.getElementsByTagName("Pair");
			for (int p = 0; p < pairs.getLength(); p++) {
				Element pair = (Element) pairs.item(p);
				if ("normal".equals(childText(pair, "key"))) {
					NavigationDataSetStyle style = styleMap.get(childText(pair, "styleUrl"));
					if (style != null) {
						styleMap.put("#" + styleMapElement.getAttribute("id"), style);
					}
				}
			}
		}

		// Name and styleUrl come from the first matching descendants of the placemark. Every
		// Point, LineString and Polygon found under it, for example inside a MultiGeometry,
		// becomes a separate placemark sharing that name and style.
		NodeList placemarks = document.getElementsByTagName("Placemark");
		for (int i = 0; i < placemarks.getLength(); i++) {
			Element placemarkElement = (Element) placemarks.item(i);
			String name = childText(placemarkElement, "name");
			String styleUrl = childText(placemarkElement, "styleUrl");
			addKmlGeometries(dataSet, placemarkElement, "Point", "point", name, styleUrl);
			addKmlGeometries(dataSet, placemarkElement, "LineString", "line", name, styleUrl);
			addKmlGeometries(dataSet, placemarkElement, "Polygon", "polygon", name, styleUrl);
		}
		return dataSet;
	}

	/**
	 * A polygon's coordinates come from its outerBoundaryIs, so inner boundaries (holes) are
	 * ignored. Points and lines have no outer boundary and are read from the geometry element
	 * itself. A geometry that yields no points is not added.
	 */
	private static void addKmlGeometries(NavigationDataSet dataSet, Element placemarkElement, String tagName, String type, String name, String styleUrl) {
		NodeList geometries = placemarkElement.getElementsByTagName(tagName);
		for (int g = 0; g < geometries.getLength(); g++) {
			Element geometry = (Element) geometries.item(g);
			Element coordinatesParent = geometry;
			NodeList outer = geometry.getElementsByTagName("outerBoundaryIs");
			if (outer.getLength() > 0) {
				coordinatesParent = (Element) outer.item(0);
			}
			Placemark placemark = new Placemark(type);
			placemark.setTitle(name);
			placemark.setStyleUrl(styleUrl);
			placemark.getmPointsList().addAll(parseKmlCoordinates(childText(coordinatesParent, "coordinates")));
			if (!placemark.getmPointsList().isEmpty()) {
				dataSet.getPlacemarks().add(placemark);
			}
		}
	}

	/**
	 * Accepts a FeatureCollection, a single Feature or a bare Geometry; any other GeoJSON object
	 * gives an empty data set. A bare geometry has no properties, so its placemarks get no title
	 * or styling.
	 */
	private static NavigationDataSet parseGeojson(String geojson) throws Exception {
		NavigationDataSet dataSet = new NavigationDataSet();
		GeoJSONObject object = GeoJSON.parse(geojson);
		if (object instanceof FeatureCollection) {
			for (Feature feature : ((FeatureCollection) object).getFeatures()) {
				addGeojsonGeometry(dataSet, feature.getGeometry(), feature.getProperties());
			}
		} else if (object instanceof Feature) {
			addGeojsonGeometry(dataSet, ((Feature) object).getGeometry(), ((Feature) object).getProperties());
		} else if (object instanceof Geometry) {
			addGeojsonGeometry(dataSet, (Geometry) object, null);
		}
		return dataSet;
	}

	/**
	 * Multi-geometries are split so that each placemark holds one shape: a MultiPoint gives one
	 * point placemark per position, and a MultiLineString or MultiPolygon gives one placemark per
	 * member. GeometryCollections recurse with the same properties. A null or unknown geometry
	 * adds nothing.
	 */
	private static void addGeojsonGeometry(NavigationDataSet dataSet, Geometry geometry, JSONObject properties) {
		if (geometry instanceof Point) {
			List<Position> positions = new ArrayList<Position>(1);
			positions.add(((Point) geometry).getPosition());
			addGeojsonPlacemark(dataSet, "point", positions, properties);
		} else if (geometry instanceof MultiPoint) {
			for (Position position : ((MultiPoint) geometry).getPositions()) {
				List<Position> positions = new ArrayList<Position>(1);
				positions.add(position);
				addGeojsonPlacemark(dataSet, "point", positions, properties);
			}
		} else if (geometry instanceof LineString) {
			addGeojsonPlacemark(dataSet, "line", ((LineString) geometry).getPositions(), properties);
		} else if (geometry instanceof MultiLineString) {
			for (LineString lineString : ((MultiLineString) geometry).getLineStrings()) {
				addGeojsonPlacemark(dataSet, "line", lineString.getPositions(), properties);
			}
		} else if (geometry instanceof Polygon) {
			addGeojsonPolygon(dataSet, (Polygon) geometry, properties);
		} else if (geometry instanceof MultiPolygon) {
			for (Polygon polygon : ((MultiPolygon) geometry).getPolygons()) {
				addGeojsonPolygon(dataSet, polygon, properties);
			}
		} else if (geometry instanceof GeometryCollection) {
			for (Geometry child : ((GeometryCollection) geometry).getGeometries()) {
				addGeojsonGeometry(dataSet, child, properties);
			}
		}
	}

	/**
	 * Only the first ring, the exterior one, is drawn, so holes are ignored; a polygon with no
	 * rings is skipped.
	 */
	private static void addGeojsonPolygon(NavigationDataSet dataSet, Polygon polygon, JSONObject properties) {
		List<Ring> rings = polygon.getRings();
		if (!rings.isEmpty()) {
			addGeojsonPlacemark(dataSet, "polygon", rings.get(0).getPositions(), properties);
		}
	}

	/**
	 * Properties are copied as raw strings without parsing. The title falls back from "title" to
	 * "name", and is null when neither key is present.
	 */
	private static void addGeojsonPlacemark(NavigationDataSet dataSet, String type, List<Position> positions, JSONObject properties) {
		Placemark placemark = new Placemark(type);
		for (Position position : positions) {
			placemark.getmPointsList().add(new LatLng(position.getLatitude(), position.getLongitude()));
		}
		if (properties != null) {
			placemark.setTitle(properties.optString("title", properties.optString("name", null)));
			placemark.setMarkercolor(properties.optString("marker-color", null));
			placemark.setMarkersymbol(properties.optString("marker-symbol", null));
			placemark.setFill(properties.optString("fill", null));
			placemark.setFillOpacity(properties.optString("fill-opacity", null));
			placemark.setStroke(properties.optString("stroke", null));
			placemark.setStrokeopacity(properties.optString("stroke-opacity", null));
			placemark.setStrokewidth(properties.optString("stroke-width", null));
		}
		// A shape without positions is not added, so the data set never holds an empty placemark.
		if (!placemark.getmPointsList().isEmpty()) {
			dataSet.getPlacemarks().add(placemark);
		}
	}

	/**
	 * Fetches the URL synchronously and decodes the body as UTF-8. A non-2xx response throws an
	 * exception carrying the HTTP code and the URL, which the task logs.
	 */
	private static String download(String url) throws Exception {
		HttpResult result = GBNetworkManager.instance().get(url, null);
		if (!result.is2XX()) {
			throw new Exception("HTTP " + result.getHTTPCode() + " for " + url);
		}
		return IOUtils.toString(result.getDownloadStream(), StandardCharsets.UTF_8);
	}

	/**
	 * Once executed, the task delivers a list of zero, one or two data sets. When both sources
	 * load, the GeoJSON data set comes before the KML one.
	 */
	public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList<NavigationDataSet>> {

		public interface OnReadyToDrawListener {
			void drawOnMap(ArrayList<NavigationDataSet> dataSets);
		}

		private String mSectionId;
		private OnReadyToDrawListener mListener;
		private Activity mActivity;

		public LoadGeojsonAsyncTask(String sectionId, OnReadyToDrawListener listener, Activity activity) {
			mSectionId = sectionId;
			mListener = listener;
			mActivity = activity;
		}

		@Override
		protected ArrayList<NavigationDataSet> doInBackground(Void... params) {
			ArrayList<NavigationDataSet> dataSets = new ArrayList<NavigationDataSet>();
			String geojsonUrl = Settings.getGbsettingsSectionGeojsonurl(mSectionId);
			if (Utils.isStringValid(geojsonUrl)) {
				try {
					dataSets.add(parseGeojson(download(geojsonUrl)));
				} catch (Exception e) {
					GBLog.e(TAG, "Failed to load geojson " + geojsonUrl, e);
				}
			}
			String kmlUrl = Settings.getGbsettingsSectionsKmlUrl(mSectionId);
			if (Utils.isStringValid(kmlUrl)) {
				try {
					dataSets.add(parseKml(download(kmlUrl)));
				} catch (Exception e) {
					GBLog.e(TAG, "Failed to load kml " + kmlUrl, e);
				}
			}
			return dataSets;
		}

		@Override
		protected void onPostExecute(ArrayList<NavigationDataSet> dataSets) {
			// The listener runs only when an activity was given and is not finishing, so nothing
			// is drawn for a screen that is closing.
			if (mActivity != null && !mActivity.isFinishing() && mListener != null) {
				mListener.drawOnMap(dataSets);
			}
		}
	}
}
