/*
 * Binds one tweet (GBTwitter) to a photo-style list row. It follows the same split as the classic
 * row: initCell applies the section styling through initUI, and refreshCell sets the author, the
 * content and the relative date. Unlike the classic row, it always requests the author's avatar.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell.TwitterListPhotoCellUIParams;

public class TwitterListPhotoCellIndicator extends GBRecyclerViewIndicator<TwitterListPhotoCell, GBTwitter, TwitterListPhotoCellUIParams> {

	public TwitterListPhotoCellIndicator(GBTwitter object) {
		super(object);
	}

	@Override
	public TwitterListPhotoCell getViewCell(Context context, ViewGroup parent) {
		return new TwitterListPhotoCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<TwitterListPhotoCell> holder, TwitterListPhotoCellUIParams params) {
		// Styling goes through initCell, keeping refreshCell limited to data.
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<TwitterListPhotoCell> holder, GBBaseRecyclerAdapter adapter, TwitterListPhotoCellUIParams params, int row, int column) {
		holder.getView().getAuthorView().setText(getObjectData().getAuthor());
		holder.getView().getPostContentView().setText(getObjectData().getContent());
		holder.getView().getDateView().setText(getObjectData().getAgoString());
		// Unconditional: there is no mShowPhoto check here, unlike
		// TwitterListClassicCellIndicator, so every bind starts an avatar load into the thumbnail.
		DataManager.instance().loadItemImage(getObjectData().getAuthorAvatarUrl(), holder.getView().getThumbnailView(), null);
	}

	@Override
	public TwitterListPhotoCellUIParams getUIParameters(String sectionId) {
		// A new parameter object is generated from the section id on each call.
		return new TwitterListPhotoCellUIParams().generateParameters(sectionId);
	}
}
