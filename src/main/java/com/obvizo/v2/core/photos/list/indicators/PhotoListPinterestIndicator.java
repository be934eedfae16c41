/*
 * Binds one GBPhoto to a PhotoListPinterestCell that shows only the photo's image. The flow
 * matches the other photo indicators: getUIParameters builds the section's parameters, initCell
 * applies them to a new cell, and refreshCell sets the image and its description for the bound
 * photo.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;

public class PhotoListPinterestIndicator extends GBRecyclerViewIndicator<PhotoListPinterestCell, GBPhoto, PhotoListPinterestCell.PhotoListPinterestCellUIParameters> {

	public PhotoListPinterestIndicator(GBPhoto object) {
		super(object);
	}

	@Override
	public float getViewWidth() {
		// Written as 1f / 2f so the division is done in float; 1 / 2 in int arithmetic would give
		// 0.
		return 1f / 2f;
	}

	@Override
	public PhotoListPinterestCell getViewCell(Context context, ViewGroup parent) {
		return new PhotoListPinterestCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<PhotoListPinterestCell> holder, PhotoListPinterestCell.PhotoListPinterestCellUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<PhotoListPinterestCell> holder, GBBaseRecyclerAdapter adapter, PhotoListPinterestCell.PhotoListPinterestCellUIParameters params, int row, int column) {
		// The title is set as the image's content description so accessibility services can
		// announce the photo, because this cell gets no title text.
		holder.getView().getImg().setContentDescription(getObjectData().getTitle());
		// The thumbnail is used first, and the full photo URL only when getThumbnail() returns
		// null; an empty thumbnail string is still used as it is.
		DataManager.instance().loadItemImage(getObjectData().getThumbnail() != null ? getObjectData().getThumbnail() : getObjectData().getUrlPhoto(), holder.getView().getImg(), params.mDefaultBitmap);
	}

	@Override
	public PhotoListPinterestCell.PhotoListPinterestCellUIParameters getUIParameters(String sectionId) {
		return new PhotoListPinterestCell.PhotoListPinterestCellUIParameters().generateParameters(sectionId);
	}
}
