/*
 * Binds one tweet (GBTwitter) to a classic list row. initCell applies the section styling through
 * the cell's initUI. refreshCell fills in the author, the content and the relative date. It loads
 * the author's avatar through DataManager only when the section's parameters ask for photos.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell.TwitterListClassicCellUIParams;

public class TwitterListClassicCellIndicator extends GBRecyclerViewIndicator<TwitterListClassicCell, GBTwitter, TwitterListClassicCellUIParams> {

	public TwitterListClassicCellIndicator(GBTwitter object) {
		super(object);
	}

	@Override
	public TwitterListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new TwitterListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<TwitterListClassicCell> holder, TwitterListClassicCellUIParams params) {
		// Styling is applied through initCell, and the per-item data is set separately in
		// refreshCell.
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<TwitterListClassicCell> holder, GBBaseRecyclerAdapter adapter, TwitterListClassicCellUIParams params, int row, int column) {
		holder.getView().getAuthorView().setText(getObjectData().getAuthor());
		holder.getView().getPostContentView().setText(getObjectData().getContent());
		holder.getView().getDateView().setText(getObjectData().getAgoString());
		// When mShowPhoto is false, the avatar load is skipped and the thumbnail view is not
		// touched at all.
		if (params.mShowPhoto) {
			DataManager.instance().loadItemImage(getObjectData().getAuthorAvatarUrl(), holder.getView().getThumbnailView(), null);
		}
	}

	@Override
	public TwitterListClassicCellUIParams getUIParameters(String sectionId) {
		// Builds fresh parameters from the section id; this is where mShowPhoto comes from for
		// refreshCell.
		return new TwitterListClassicCellUIParams().generateParameters(sectionId);
	}
}
