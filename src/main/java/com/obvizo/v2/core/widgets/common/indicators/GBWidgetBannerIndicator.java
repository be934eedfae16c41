/*
 * Binds a GBWidgetBannerItem to a WidgetBannerCell whose inner recycler lists the banner's own
 * items horizontally. On each refresh the recycler's height is taken from the item. A new
 * BannerAdapter is filled with indicators made by HomeListAdapter.createIndicators. The pager
 * indicator is shown or hidden, and the widget's borders and margins are applied. The pager colors
 * come from WidgetBannerCellUIParameters, which getUIParameters builds and the refresh expects.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBannerCell;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

import java.util.List;

/**
 * A banner widget: its items side by side in a horizontal list
 */
public class GBWidgetBannerIndicator extends WidgetBaseIndicator {

	public GBWidgetBannerIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WidgetBannerCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters params) {
		((WidgetBannerCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
		super.refreshCell(holder, adapter, params, position, column);

		WidgetBannerCell cell = (WidgetBannerCell) holder.itemView;
		GBWidgetBannerItem banner = getObjectData();

		ViewGroup.LayoutParams layoutParams = cell.getRecyclerView().getLayoutParams();
		// The recycler's height follows the banner item, so banners of different heights can reuse
		// one cell.
		layoutParams.height = banner.getWidgetHeight();
		cell.getRecyclerView().setLayoutParams(layoutParams);

		// A new adapter on each refresh keeps a recycled cell from showing the previous banner's
		// items; the true flag clears any existing data as well.
		BannerAdapter bannerAdapter = new BannerAdapter(holder.itemView.getContext(), params.mSectionId);
		cell.getRecyclerView().setGBAdapter(bannerAdapter);
		bannerAdapter.addListData(banner.getWidgetItemsList(), true);

		// This cast holds only for parameters built by getUIParameters below.
		WidgetBannerCell.WidgetBannerCellUIParameters bannerParams = (WidgetBannerCell.WidgetBannerCellUIParameters) params;
		// The pager colors are only used when the item asks for the indicator.
		if (banner.isDisplayPagerIndicator()) {
			cell.enablePagerIndicator(bannerParams.pagerOnColor, bannerParams.pagerOffColor);
		} else {
			cell.disablePagerIndicator();
		}

		manageBorders(cell, params);
		manageMargins(cell, params, 0, 1, true);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
		return new WidgetBannerCell.WidgetBannerCellUIParameters().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
	}

	@Override
	public GBWidgetBannerItem getObjectData() {
		return (GBWidgetBannerItem) super.getObjectData();
	}

	private static class BannerAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

		BannerAdapter(Context context, String sectionId) {
			// Horizontal orientation is what lays the banner's items side by side.
			super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build(), sectionId);
		}

		@Override
		public GBRecyclerLayoutManagerType getLayoutManagerType() {
			return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
		}

		@Override
		public int getGBColumnsCount() {
			// A single column, since the items run in one horizontal row.
			return 1;
		}

		@Override
		public void addListData(List<GBWidgetItem> listData, boolean clearExistingData) {
			// Using the home list's indicator factory means the inner items are built the same way
			// as items of the home list itself.
			addGBListIndicators(HomeListAdapter.createIndicators(listData), clearExistingData);
		}
	}
}
