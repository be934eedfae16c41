/*
 * Holds the icon, polygon and line parts of one KML style; a part stays null when its Style
 * element lacked it. MapUtils stores colors as "#aarrggbb" strings, or null when they are missing
 * or not eight characters long. One style object can sit under several keys when a StyleMap points
 * to it.
 */
package com.obvizo.v2.core.maps.utils;

public class NavigationDataSetStyle {

	private IconStyle mIconStyle;
	private PolyStyle mPolyStyle;
	private LineStyle mLineStyle;

	public IconStyle getIconStyle() {
		return mIconStyle;
	}

	public void setIconStyle(IconStyle iconStyle) {
		mIconStyle = iconStyle;
	}

	public PolyStyle getPolyStyle() {
		return mPolyStyle;
	}

	public void setPolyStyle(PolyStyle polyStyle) {
		mPolyStyle = polyStyle;
	}

	public LineStyle getLineStyle() {
		return mLineStyle;
	}

	public void setLineStyle(LineStyle lineStyle) {
		mLineStyle = lineStyle;
	}

	/**
	 * Icon color plus the text of the first href under the IconStyle, or null when none is
	 * present.
	 */
	public static class IconStyle {
		private String mIconStyleColor;
		private String mIconStyleUrl;

		public String getIconStyleColor() {
			return mIconStyleColor;
		}

		public void setIconStyleColor(String iconStyleColor) {
			mIconStyleColor = iconStyleColor;
		}

		public String getIconStyleUrl() {
			return mIconStyleUrl;
		}

		public void setIconStyleUrl(String iconStyleUrl) {
			mIconStyleUrl = iconStyleUrl;
		}
	}

	/**
	 * Fill color only; the KML parser reads no other PolyStyle values.
	 */
	public static class PolyStyle {
		private String mPolyStyleColor;

		public String getPolyStyleColor() {
			return mPolyStyleColor;
		}

		public void setPolyStyleColor(String polyStyleColor) {
			mPolyStyleColor = polyStyleColor;
		}
	}

	public static class LineStyle {
		private String mLineStyleColor;
		/**
		 * Kept as the raw text of the width element, for example "2.5", or null, and is never
		 * parsed here.
		 */
		private String mLineStyleWidth;

		public String getLineStyleColor() {
			return mLineStyleColor;
		}

		public void setLineStyleColor(String lineStyleColor) {
			mLineStyleColor = lineStyleColor;
		}

		public String getLineStyleWidth() {
			return mLineStyleWidth;
		}

		public void setLineStyleWidth(String lineStyleWidth) {
			mLineStyleWidth = lineStyleWidth;
		}
	}
}
