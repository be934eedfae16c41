/*
 * Feeds events to a one-column linear recycler list, wrapping each event in an
 * EventListCardIndicator that knows its date group.
 */
package com.obvizo.v2.core.events.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventsListCardAdapter extends GBBaseRecyclerAdapter<GBEvent> {

	public EventsListCardAdapter(Context context, String sectionId) {
		super(context, sectionId);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public void addListData(List<GBEvent> listData, boolean clearExistingData) {
		List<EventListCardIndicator> indicators = new ArrayList<EventListCardIndicator>(listData.size());
		int groupIndex = -1;
		String[] previousDate = null;
		// Consecutive events with equal date indicator values share a group, and the index grows
		// only when the values change. Example: dates A, A, B, A give groups 0, 0, 1, 2 with first
		// flags true, false, true, true, so a date that returns after another date starts a new
		// group.
		for (GBEvent event : listData) {
			String[] date = Utils.getDateIndicatorsValues(event, Settings.getGbsettingsSectionsBulletDisplay(mSectionId));
			boolean first = previousDate == null || !Arrays.equals(previousDate, date);
			if (first) {
				groupIndex++;
			}
			previousDate = date;
			indicators.add(new EventListCardIndicator(event, new EventListCardIndicator.GroupInfo(groupIndex, first)));
		}
		addGBListIndicators(indicators, clearExistingData);
	}

	@Override
	public int getGBColumnsCount() {
		return 1;
	}
}
