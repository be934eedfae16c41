/*
 * Binds one video to a classic list cell. getViewCell creates the view, initCell styles it with
 * the section's parameters built by getUIParameters, and refreshCell fills in the title, subtitle,
 * thumbnail and duration for the bound video on each bind.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell.VideoListClassicUIParameters;

public class VideoListClassicCellIndicator extends GBRecyclerViewIndicator<VideoListClassicCell, GBVideo, VideoListClassicUIParameters> {

	public VideoListClassicCellIndicator(GBVideo object) {
		super(object);
	}

	@Override
	public VideoListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new VideoListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListClassicCell> holder, VideoListClassicUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListClassicCell> holder, GBBaseRecyclerAdapter adapter, VideoListClassicUIParameters params, int position, int column) {
		VideoListClassicCell cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		cell.getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
		// The subtitle text is always set. mShowInfos only decides whether the subtitle is
		// visible.
		cell.getSubtitle().setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);
		// No image request is made when the section turns thumbnails off.
		if (params.mShowThumb) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIcon(), params.mDefaultBitmap);
		}
		// The duration view may be missing from the cell, hence the null check. A length of 0 uses
		// INVISIBLE, which keeps the view's space: length 0 hides the duration, length 125 shows
		// it.
		if (cell.getDuration() != null) {
			cell.getDuration().setText(getObjectData().getDuration());
			cell.getDuration().setVisibility(getObjectData().getLength() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public VideoListClassicUIParameters getUIParameters(String sectionId) {
		return new VideoListClassicUIParameters().generateParameters(sectionId);
	}
}
