/*
 * Supplies one tweet list fragment per subsection, each titled with that subsection's title. With
 * subsections off, or a count of zero or less, there is one page. getItem passes the position as
 * subsection index only when there is more than one page, so a single subsection gets -1 just like
 * no subsections.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.twitter.list.fragments.TwitterListFragment;
import com.obvizo.v2.data.Settings;

public class TwitterListPagerAdapter extends FragmentStatePagerAdapter {

	private String mSectionId;

	public TwitterListPagerAdapter(FragmentManager fm, String sectionId) {
		// Only the visible page's fragment is resumed.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mSectionId = sectionId;
	}

	@Override
	public Fragment getItem(int position) {
		return TwitterListFragment.newInstance(mSectionId, getCount() > 1 ? position : -1);
	}

	@Override
	public int getCount() {
		return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
