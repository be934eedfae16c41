/*
 * Pager adapter that gives a section one event card list page per subsection, or a single page
 * when subsections are off. It also declares the listener the pages use to hand their events and a
 * subsection id onward. Only the current page fragment is resumed.
 */
package com.obvizo.v2.core.events.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.fragments.EventListCardFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class EventListPagerAdapter extends FragmentStatePagerAdapter {

	public interface MapsListListener {
		void refreshMapPlaces(ArrayList<GBEvent> placesList, int subsectionId);
	}

	private String mSectionId;
	private SettingsConstants.TemplateType mTemplateType;
	private MapsListListener mMapsListListener;

	public EventListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener mapsListListener) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mSectionId = sectionId;
		mTemplateType = templateType;
		// the pager keeps a map of the events only where the section enables it
		mMapsListListener = Settings.getGbsettingsSectionsMapenabled(sectionId, false) ? mapsListListener : null;
	}

	@Override
	public Fragment getItem(int position) {
		// The single page of a section without subsections gets -1 instead of 0.
		return EventListCardFragment.newInstance(mSectionId, getCount() > 1 ? position : -1, mMapsListListener);
	}

	@Override
	public int getCount() {
		// Enabled subsections with a count of zero still give one page.
		return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
