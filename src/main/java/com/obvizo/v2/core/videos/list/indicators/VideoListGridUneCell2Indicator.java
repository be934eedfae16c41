/*
 * Binds the videos after the first in the grid "une" template to Cell2 views, each taking half a
 * row. After filling in the text, image and duration, refreshCell tells the line limiter to
 * recompute and sets the cell's padding from its place among the grid cells.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2.VideoListGridUneCell2UIParameters;

public class VideoListGridUneCell2Indicator extends GBRecyclerViewIndicator<VideoListGridUneCell2, GBVideo, VideoListGridUneCell2UIParameters> {

	public VideoListGridUneCell2Indicator(GBVideo object) {
		super(object);
	}

	@Override
	public float getViewWidth() {
		// Half the row width, so two of these cells share a row.
		return 1f / 2f;
	}

	@Override
	public VideoListGridUneCell2 getViewCell(Context context, ViewGroup parent) {
		return new VideoListGridUneCell2(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListGridUneCell2> holder, VideoListGridUneCell2UIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListGridUneCell2> holder, GBBaseRecyclerAdapter adapter, VideoListGridUneCell2UIParameters params, int position, int column) {
		VideoListGridUneCell2 cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		cell.getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
		if (cell.getIcon() != null) {
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getIcon(), params.mDefaultBitmap);
		}
		if (cell.getDuration() != null) {
			cell.getDuration().setText(getObjectData().getDuration());
			cell.getDuration().setVisibility(getObjectData().getLength() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		// The text has just changed, so the limiter must recompute; cells without a limiter skip
		// this step.
		if (cell.getTextLinesLimiterHandler() != null) {
			cell.getTextLinesLimiterHandler().notifyDataHasChanged();
		}
		// Position and item count are both lowered by one to leave out the Cell1 item at position
		// 0. With 5 items, the cell at position 3 passes index 2 and 4 as the last argument.
		cell.setPaddingByPosition(position - 1, column, adapter.getItemCount() - 1);
	}

	@Override
	public VideoListGridUneCell2UIParameters getUIParameters(String sectionId) {
		return new VideoListGridUneCell2UIParameters().generateParameters(sectionId);
	}
}
