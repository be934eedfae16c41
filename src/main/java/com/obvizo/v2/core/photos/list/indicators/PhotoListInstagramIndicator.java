/*
 * Binds one GBPhoto to a PhotoListInstagramCell in a recycler list. getUIParameters builds the
 * cell parameters for a section, getViewCell creates a bare cell, and initCell applies those
 * parameters once. refreshCell then fills the cell with this photo's title, date and image each
 * time the row is bound.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;

public class PhotoListInstagramIndicator extends GBRecyclerViewIndicator<PhotoListInstagramCell, GBPhoto, PhotoListInstagramCell.PhotoListInstagramCellUIParams> {

	public PhotoListInstagramIndicator(GBPhoto object) {
		super(object);
	}

	@Override
	public PhotoListInstagramCell getViewCell(Context context, ViewGroup parent) {
		return new PhotoListInstagramCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<PhotoListInstagramCell> holder, PhotoListInstagramCell.PhotoListInstagramCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<PhotoListInstagramCell> holder, GBBaseRecyclerAdapter adapter, PhotoListInstagramCell.PhotoListInstagramCellUIParams params, int row, int column) {
		PhotoListInstagramCell cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		// The date text comes from the photo's own tag replacement on the "[DATE]" placeholder,
		// not from a raw date field.
		cell.getDateView().setText(getObjectData().replaceTagsInString("[DATE]"));
		// The full photo URL is loaded into the icon view, with params.mDefaultBitmap passed as
		// the loader's default bitmap.
		DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), cell.getIconView(), params.mDefaultBitmap);
	}

	@Override
	public PhotoListInstagramCell.PhotoListInstagramCellUIParams getUIParameters(String sectionId) {
		return new PhotoListInstagramCell.PhotoListInstagramCellUIParams().generateParameters(sectionId);
	}
}
