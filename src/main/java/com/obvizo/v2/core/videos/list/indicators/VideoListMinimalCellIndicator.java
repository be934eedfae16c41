/*
 * Binds a video to a minimal cell whose mode, color or picture, is fixed when the indicator is
 * built and handed to the view when it is created. initCell applies the section's parameters, and
 * refreshCell fills in the title, subtitle, image and duration.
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
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell.VideoListMinimalCellUIParams;

public class VideoListMinimalCellIndicator extends GBRecyclerViewIndicator<VideoListMinimalCell, GBVideo, VideoListMinimalCellUIParams> {

	/**
	 * Chosen from the template in VideoListFragment: COLOR for VIDEO_LIST_MINIMAL_COLOR, PICTURE
	 * for VIDEO_LIST_MINIMAL_PHOTOS.
	 */
	private final CommonConstants.MinimalMode mMode;

	public VideoListMinimalCellIndicator(GBVideo object, CommonConstants.MinimalMode mode) {
		super(object);
		mMode = mode;
	}

	@Override
	public VideoListMinimalCell getViewCell(Context context, ViewGroup parent) {
		// The mode reaches the cell only through its constructor; refreshCell does not pass it
		// again.
		return new VideoListMinimalCell(context, mMode);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListMinimalCell> holder, VideoListMinimalCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListMinimalCell> holder, GBBaseRecyclerAdapter adapter, VideoListMinimalCellUIParams params, int position, int column) {
		VideoListMinimalCell cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		cell.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
		// The image loads only when the cell has an icon view.
		if (cell.getIconView() != null) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIconView(), params.mDefaultBitmap);
		}
		// Unlike the other video cells, the duration's visibility is not tied to the video's
		// length here, so the text is set even when the length is 0.
		if (cell.getDuration() != null) {
			cell.getDuration().setText(getObjectData().getDuration());
		}
	}

	@Override
	public VideoListMinimalCellUIParams getUIParameters(String sectionId) {
		return new VideoListMinimalCellUIParams().generateParameters(sectionId);
	}
}
