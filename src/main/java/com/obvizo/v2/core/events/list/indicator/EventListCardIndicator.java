/*
 * Binds one event to an EventListCardCell in the recycler list, together with the date group that
 * EventsListCardAdapter assigned it. The cell is created by getViewCell, set up once by initCell
 * with the section's UI parameters, then filled by refreshCell on each bind.
 */
package com.obvizo.v2.core.events.list.indicator;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.Settings;

public class EventListCardIndicator extends GBRecyclerViewIndicator<EventListCardCell, GBEvent, EventListCardCell.EventListCardCellUIParameters> {

	private GroupInfo mGroupInfo;

	public EventListCardIndicator(GBEvent event, GroupInfo groupInfo) {
		super(event);
		mGroupInfo = groupInfo;
	}

	public GroupInfo getGroupInfo() {
		return mGroupInfo;
	}

	@Override
	public EventListCardCell getViewCell(Context context, ViewGroup parent) {
		return new EventListCardCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<EventListCardCell> holder, EventListCardCell.EventListCardCellUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<EventListCardCell> holder, GBBaseRecyclerAdapter adapter, EventListCardCell.EventListCardCellUIParameters params, int position, int column) {
		EventListCardCell cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		cell.getSubtitle().setText(getObjectData().getAddress());
		if (params.mShowThumb) {
			// The thumbnail is loaded only when the section shows thumbs; otherwise initUI has
			// already hidden the image view.
			DataManager.instance().loadItemImage(getObjectData().getThumbnail(), cell.getImage(), params.mDefaultBitmap);
		}
		Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(getObjectData(), Settings.getGbsettingsSectionsBulletDisplay(params.mSectionId)), cell.getDateContainer(), params.mDateColor);
		// Always pinned to the top in this list.
		cell.toggleMoveDateContainerToBottom(false);
		// The date bubble shows only on the first event of a date group, and never on the first
		// row; INVISIBLE keeps its space, so titles line up across cells.
		cell.toggleDateContainer(mGroupInfo.isFirstInTheGroup() && position != 0);
	}

	@Override
	public EventListCardCell.EventListCardCellUIParameters getUIParameters(String sectionId) {
		return new EventListCardCell.EventListCardCellUIParameters().generateParameters(sectionId);
	}

	/**
	 * Group membership built by EventsListCardAdapter: the group's index and whether this event
	 * opens the group.
	 */
	public static class GroupInfo {

		private int mGroupIndex;
		private boolean mFirstInTheGroup;

		public GroupInfo(int groupIndex, boolean firstInTheGroup) {
			mGroupIndex = groupIndex;
			mFirstInTheGroup = firstInTheGroup;
		}

		public int getGroupIndex() {
			return mGroupIndex;
		}

		public boolean isFirstInTheGroup() {
			return mFirstInTheGroup;
		}
	}
}
