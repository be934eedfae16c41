/*
 * Widget item that holds a banner's own list of widget items together with its display settings:
 * pager indicator, swipe effect and height. Its Builder hands a new instance to the parent
 * Builder, and each setter writes straight into that instance.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item holding the items of a horizontal banner
 */
public class GBWidgetBannerItem extends GBWidgetItem {

	/**
	 * Starts as an empty list, so getWidgetItemsList returns a list even when the setter is never
	 * called, unless a null list is set.
	 */
	private List<GBWidgetItem> widgetItemsList = new ArrayList<GBWidgetItem>();
	private boolean displayPagerIndicator = false;
	private GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect;
	/**
	 * Either a pixel size or a LayoutParams constant: WidgetLoaderContentCells passes WRAP_CONTENT
	 * for some templates. It stays 0 when never set.
	 */
	private int widgetHeight;

	public List<GBWidgetItem> getWidgetItemsList() {
		return widgetItemsList;
	}

	public boolean isDisplayPagerIndicator() {
		return displayPagerIndicator;
	}

	public int getWidgetHeight() {
		return widgetHeight;
	}

	public static class Builder extends GBWidgetItem.Builder<Builder> {

		public Builder(String widgetId, int widgetItemType) {
			// The cast in each setter depends on itemBuilt being the GBWidgetBannerItem created
			// here.
			super(new GBWidgetBannerItem(), widgetId, widgetItemType);
		}

		public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
			((GBWidgetBannerItem) itemBuilt).widgetItemsList = widgetItemsList;
			return this;
		}

		public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
			((GBWidgetBannerItem) itemBuilt).displayPagerIndicator = displayPagerIndicator;
			return this;
		}

		public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
			((GBWidgetBannerItem) itemBuilt).swipeHorizontalEffect = swipeHorizontalEffect;
			return this;
		}

		public Builder setWidgetHeight(int widgetHeight) {
			((GBWidgetBannerItem) itemBuilt).widgetHeight = widgetHeight;
			return this;
		}
	}
}
