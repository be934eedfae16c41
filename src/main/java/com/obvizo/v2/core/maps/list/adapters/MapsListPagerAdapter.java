/*
 * Supplies one MapsListFragment page per subsection of a map section, or a single page when
 * subsections are off. Each page gets the section id, template type and shared listener.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, and the state adapter saves
 * and destroys pages that leave the pager's range.
 */
package com.obvizo.v2.core.maps.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.fragments.MapsListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class MapsListPagerAdapter extends FragmentStatePagerAdapter {

	public interface MapsListListener {
		void refreshMapPlaces(ArrayList<GBItem> places, int subsectionPosition);
	}

	private String mSectionId;
	private SettingsConstants.TemplateType mTemplateType;
	private MapsListListener mMapsListListener;

	public MapsListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener mapsListListener) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mSectionId = sectionId;
		mTemplateType = templateType;
		mMapsListListener = mapsListListener;
	}

	@Override
	public Fragment getItem(int position) {
		// With a single page, -1 is passed instead of the position, so the fragment is not bound
		// to subsection 0.
		return MapsListFragment.newInstance(mSectionId, getCount() > 1 ? position : -1, mTemplateType, mMapsListListener);
	}

	@Override
	public int getCount() {
		// Disabled subsections give 1 page, and an enabled count of 0 or less is raised to 1, so
		// the pager never has zero pages.
		return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles come from the section's settings, indexed by page position.
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
