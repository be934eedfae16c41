/*
 * Pager adapter that shows one video list page per subsection of a section, or a single page when
 * subsections are disabled. Each page is a VideoListFragment created from the section id and the
 * page index.
 */
package com.obvizo.v2.core.videos.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.videos.list.fragments.VideoListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideosListPagerAdapter extends FragmentStatePagerAdapter {

	private String mSectionId;
	private SettingsConstants.TemplateType mTemplateType;

	public VideosListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mSectionId = sectionId;
		mTemplateType = templateType;
	}

	@Override
	public Fragment getItem(int position) {
		// With a single page the fragment receives -1 instead of 0, so a one-page pager never
		// passes a subsection index.
		return VideoListFragment.newInstance(mSectionId, getCount() > 1 ? position : -1);
	}

	@Override
	public int getCount() {
		// Example: subsections enabled with a count of 0 still give one page through Math.max.
		return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}
}
