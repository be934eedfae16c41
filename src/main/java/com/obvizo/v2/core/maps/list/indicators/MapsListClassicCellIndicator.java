/*
 * Binds one GBMaps place to a classic list cell: title, address as subtitle, and a thumbnail when
 * the section's parameters ask for one. getUIParameters builds the parameters from the section id.
 * initCell applies them once to a new cell, and refreshCell fills in the place data each time the
 * cell is bound.
 */
package com.obvizo.v2.core.maps.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.views.MapsListClassicCell;

public class MapsListClassicCellIndicator extends GBRecyclerViewIndicator<MapsListClassicCell, GBMaps, MapsListClassicCell.MapsListClassicCellUIParams> {

	public MapsListClassicCellIndicator(GBMaps place) {
		super(place);
	}

	@Override
	public MapsListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new MapsListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<MapsListClassicCell> holder, MapsListClassicCell.MapsListClassicCellUIParams params) {
		// Section styling is applied once per created view, not on every rebind.
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<MapsListClassicCell> holder, GBBaseRecyclerAdapter adapter, MapsListClassicCell.MapsListClassicCellUIParams params, int position, int column) {
		MapsListClassicCell cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		cell.getSubtitle().setText(getObjectData().getAddress());
		// The thumbnail loads only when the section enables it, with the default bitmap passed
		// along for the image load.
		if (params.mShowThumb) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIcon(), params.mDefaultBitmap);
		}
		// The distance view is hidden on every bind, since this indicator never computes a
		// distance.
		cell.getDistance().setVisibility(View.GONE);
	}

	@Override
	public MapsListClassicCell.MapsListClassicCellUIParams getUIParameters(String sectionId) {
		// Parameters are generated afresh from the section's settings on each call.
		return new MapsListClassicCell.MapsListClassicCellUIParams().generateParameters(sectionId);
	}
}
