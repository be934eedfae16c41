/*
 * Supplies the pages of a sound section, one sound list fragment per subsection. With subsections
 * off, or a count of zero or less, there is a single page.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pager of the sound section: one list of sounds per subsection
 */
public class SoundListPagerAdapter extends FragmentStatePagerAdapter {

    private final String mSectionId;

    public SoundListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        // Only the visible page's fragment is resumed; the others stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mSectionId = sectionId;
    }

    @Override
    public Fragment getItem(int position) {
        // A page passes its position as subsection index only when subsections are on and counted;
        // otherwise -1, so subsections on with count 0 gives one page with -1.
        boolean hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0;
        return SoundBaseListFragment.newInstance(mSectionId, hasSubsections ? position : -1);
    }

    @Override
    public int getCount() {
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) {
            return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
        }
        return 1;
    }
}
