/*
 * Binds the first video of the grid "une" template to a Cell1 view. getViewCell creates the view,
 * initCell styles and pads it once, and refreshCell fills in the title, subtitle, image and
 * duration for the bound video.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1.VideoListGridUneCell1UIParameters;

public class VideoListGridUneCell1Indicator extends GBRecyclerViewIndicator<VideoListGridUneCell1, GBVideo, VideoListGridUneCell1UIParameters> {

	public VideoListGridUneCell1Indicator(GBVideo object) {
		super(object);
	}

	@Override
	public VideoListGridUneCell1 getViewCell(Context context, ViewGroup parent) {
		return new VideoListGridUneCell1(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListGridUneCell1> holder, VideoListGridUneCell1UIParameters params) {
		holder.getView().initUI(params);
		// setPadding takes no position, so it is applied once at creation. The Cell2 cells instead
		// recompute their padding from their position on every refresh.
		holder.getView().setPadding();
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListGridUneCell1> holder, GBBaseRecyclerAdapter adapter, VideoListGridUneCell1UIParameters params, int position, int column) {
		VideoListGridUneCell1 cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		cell.getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
		// The image loads whenever the cell has an icon view, with no settings flag as in the
		// classic cells.
		if (cell.getIcon() != null) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIcon(), params.mDefaultBitmap);
		}
		// A video with length 0 keeps an INVISIBLE duration so the cell's layout stays the same.
		if (cell.getDuration() != null) {
			cell.getDuration().setText(getObjectData().getDuration());
			cell.getDuration().setVisibility(getObjectData().getLength() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public VideoListGridUneCell1UIParameters getUIParameters(String sectionId) {
		return new VideoListGridUneCell1UIParameters().generateParameters(sectionId);
	}
}
