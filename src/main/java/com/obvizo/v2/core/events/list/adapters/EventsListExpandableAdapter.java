/*
 * Adapter for an expandable list that puts events under day headers. refreshDateGroups rebuilds
 * two parallel lists, titles and event groups, from the event list given to the constructor, and
 * every other method reads them by group index. Group 0 is always present, has no title and no
 * children, and its view is hidden.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsListExpandableAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private String mSectionId;
	private List<GBEvent> mEvents;
	private List<String> mGroupTitles = new ArrayList<String>();
	private List<List<GBEvent>> mGroups = new ArrayList<List<GBEvent>>();

	public EventsListExpandableAdapter(Context context, String sectionId, List<GBEvent> events) {
		mContext = context;
		mSectionId = sectionId;
		// The caller's list object itself is kept, so refreshDateGroups sees later changes to it;
		// a refresh does not notify observers.
		mEvents = events;
		refreshDateGroups();
	}

	/**
	 * Groups the events by day; the first group is the empty header under the navbar.
	 */
	public void refreshDateGroups() {
		mGroupTitles.clear();
		mGroups.clear();
		mGroupTitles.add("");
		mGroups.add(new ArrayList<GBEvent>(0));
		// Full date style in the default locale; two events share a group only when these strings
		// match.
		DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
		for (GBEvent event : mEvents) {
			Date date = event.getDateObject(event.getDate());
			// Consecutive events without a date share a group with an empty title.
			String title = date != null ? format.format(date) : "";
			int last = mGroupTitles.size() - 1;
			// last == 0 forces a new group for the first event, even when its title is empty like
			// the header's. Example: Mon, Mon, Tue gives titles '', Mon, Tue and groups [], [e1,
			// e2], [e3]; Mon, Tue, Mon gives a second Mon group, since only the previous group is
			// compared.
			if (last == 0 || !mGroupTitles.get(last).equals(title)) {
				mGroupTitles.add(title);
				mGroups.add(new ArrayList<GBEvent>());
				last++;
			}
			mGroups.get(last).add(event);
		}
	}

	public GBEvent getGbeventWithGroupAndChildPositions(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getGbeventWithGroupAndChildPositions(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they change whenever groups are rebuilt, which matches
		// hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.events_list_expandable_group, parent, false);
		TextView title = (TextView) view.findViewById(R.id.event_group_title);
		title.setText(mGroupTitles.get(groupPosition));
		title.setTextColor(Settings.getGbsettingsSectionsDateColor(mSectionId));
		view.setBackgroundColor(Settings.getGbsettingsSectionsDateBackgroundColor(mSectionId));
		// Set on each bind because a recycled view may come from the hidden first group.
		view.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.events_list_expandable_child, parent, false);
		GBEvent event = getGbeventWithGroupAndChildPositions(groupPosition, childPosition);
		((TextView) view.findViewById(R.id.event_title)).setText(event.getTitle());
		((TextView) view.findViewById(R.id.event_subtitle)).setText(event.getAddress());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
