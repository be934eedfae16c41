/*
 * Pager adapter that gives a section one expandable map-list page per subsection, or a single page
 * when subsections are off. The page count is read from Settings on each call, and a page fragment
 * is resumed only while it is the current page.
 */
package com.obvizo.v2.core.events.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapExpandableFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class EventListMapPagerAdapter extends FragmentStatePagerAdapter {

	private String mSectionId;
	private SettingsConstants.TemplateType mTemplateType;
	private EventListMapPagerFragment.MapsListListener mMapsListListener;

	public EventListMapPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, EventListMapPagerFragment.MapsListListener mapsListListener) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mSectionId = sectionId;
		mTemplateType = templateType;
		mMapsListListener = mapsListListener;
	}

	@Override
	public Fragment getItem(int position) {
		// A single page gets -1 instead of its position.
		return EventListMapExpandableFragment.newInstance(mSectionId, getCount() > 1 ? position : -1, mMapsListListener);
	}

	@Override
	public int getCount() {
		// At least one page, even when subsections are enabled with a count of zero.
		return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
