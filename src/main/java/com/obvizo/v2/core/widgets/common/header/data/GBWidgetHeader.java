/*
 * Header item of a widget, holding its title and whether only vertical margins apply. Both values
 * are written through the nested Builder into the item that the base builder holds.
 */
package com.obvizo.v2.core.widgets.common.header.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

public class GBWidgetHeader extends GBWidgetItem {

	private String title;
	/**
	 * When true, the header indicator applies the top margin only if the item itself asks for it.
	 */
	private boolean onlyVerticalMargins;

	public String getTitle() {
		return title;
	}

	public boolean isOnlyVerticalMargins() {
		return onlyVerticalMargins;
	}

	/**
	 * Each setter writes into the item the base builder created and returns the builder for
	 * chaining.
	 */
	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int widgetItemType) {
			super(new GBWidgetHeader(), widgetId, widgetItemType);
		}

		public Builder setTitle(String title) {
			((GBWidgetHeader) itemBuilt).title = title;
			return this;
		}

		public Builder setOnlyVerticalMargins(boolean onlyVerticalMargins) {
			((GBWidgetHeader) itemBuilt).onlyVerticalMargins = onlyVerticalMargins;
			return this;
		}
	}
}
