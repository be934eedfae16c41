/*
 * Binds one GBVideo to a cell of a two-column video grid. getViewCell builds a VideoListGridCell,
 * and initCell configures it with parameters built by getUIParameters for a section. refreshCell
 * then writes the video's title, subtitle, thumbnail and duration into the cell and sets its
 * padding from its row and column.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell.VideoListGridCellUIParameters;

public class VideoListGridCellIndicator extends GBRecyclerViewIndicator<VideoListGridCell, GBVideo, VideoListGridCell.VideoListGridCellUIParameters> {

	public VideoListGridCellIndicator(GBVideo object) {
		super(object);
	}

	@Override
	public float getViewWidth() {
		// Half the row width, which gives the two columns handled by the column switch in
		// refreshCell.
		return 1f / 2f;
	}

	@Override
	public VideoListGridCell getViewCell(Context context, ViewGroup parent) {
		return new VideoListGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<VideoListGridCell> holder, VideoListGridCellUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<VideoListGridCell> holder, GBBaseRecyclerAdapter adapter, VideoListGridCellUIParameters params, int row, int column) {
		holder.getView().getTitle().setText(getObjectData().getTitle());

		// The subtitle is filled only when the cell has one and the section shows infos; otherwise
		// it is set to GONE and takes no space.
		if (holder.getView().getSubtitle() != null && params.mShowInfos) {
			holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
			holder.getView().getSubtitle().setVisibility(View.VISIBLE);
		} else {
			holder.getView().getSubtitle().setVisibility(View.GONE);
		}

		if (holder.getView().getIcon() != null) {
			// The thumbnail goes through DataManager, together with the section's default bitmap
			// from the parameters.
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getIcon(), params.mDefaultBitmap);

			if (holder.getView().getDuration() != null) {
				// A duration appears only for a positive length; INVISIBLE rather than GONE keeps
				// its space, so the layout does not shift between cells.
				if (getObjectData().getLength() > 0) {
					holder.getView().getDuration().setVisibility(View.VISIBLE);
					holder.getView().getDuration().setText(getObjectData().getDuration());

				} else holder.getView().getDuration().setVisibility(View.INVISIBLE);
			}
		}

		holder.getView().showBorders(true, true, true, true);

		// The texts have just changed, so the limiter is told to reapply its line rules to them.
		holder.getView().getTextLinesLimiterHandler().notifyDataHasChanged();

		int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.video_grid_padding);

		// Example with padding 16: column 0 gets left 16 and right 8, and column 1 gets left 8 and
		// right 16. The two inner halves add up to 16 between cells, the same as the outer edges.
		// Top padding is given only when row is 0 in column 0 or row is 1 in column 1; other cells
		// get top 0 and rely on the bottom padding of the cell above. Any other column value
		// leaves the padding unchanged.
		switch (column) {
			case 0 : //first column
				holder.getView().setPadding(padding, (row == 0) ? padding : 0, padding/2, padding);
				break;
			case 1 : //second column
				holder.getView().setPadding(padding/2, (row == 1) ? padding : 0, padding, padding);
				break;
		}
	}

	@Override
	public VideoListGridCellUIParameters getUIParameters(String sectionId) {
		// A new parameter object is built from the section's settings on each call.
		VideoListGridCellUIParameters params = new VideoListGridCellUIParameters();
		params.generateParameters(sectionId);
		return params;
	}
}
