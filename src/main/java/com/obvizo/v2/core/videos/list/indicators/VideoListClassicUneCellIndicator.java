/*
 * Binds a video to the large classic "une" cell, which VideoListFragment uses only for the first
 * video of a fresh load. getViewCell creates the view, initCell styles it with the section's
 * parameters, and refreshCell fills in the text, thumbnail and duration on each bind.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell.VideoListClassicUneUIParameters;

public class VideoListClassicUneCellIndicator extends GBRecyclerViewIndicator<VideoListClassicUneCell, GBVideo, VideoListClassicUneUIParameters> {

	public VideoListClassicUneCellIndicator(GBVideo object) {
		super(object);
	}

	@Override
	public VideoListClassicUneCell getViewCell(Context context, ViewGroup parent) {
		return new VideoListClassicUneCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, VideoListClassicUneUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, GBBaseRecyclerAdapter adapter, VideoListClassicUneUIParameters params, int position, int column) {
		VideoListClassicUneCell cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		// Unlike the classic cell, the subtitle is always shown here; there is no mShowInfos
		// check.
		cell.getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
		// The thumbnail goes into the cell's dedicated thumbnail view, and only when the section
		// enables thumbnails.
		if (params.mShowThumb) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getThumbnailView(), params.mDefaultBitmap);
		}
		// Guarded because the cell may have no duration view. A zero length makes the duration
		// INVISIBLE, so the layout does not shift.
		if (cell.getDuration() != null) {
			cell.getDuration().setText(getObjectData().getDuration());
			cell.getDuration().setVisibility(getObjectData().getLength() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public VideoListClassicUneUIParameters getUIParameters(String sectionId) {
		return new VideoListClassicUneUIParameters().generateParameters(sectionId);
	}
}
