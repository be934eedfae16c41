/*
 * Shows photo lists in a pager, with one PhotoListFragment per subsection when subsections are
 * enabled, otherwise a single page. The template type is read from this fragment's arguments and
 * passed on to every child page.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListPagerFragment extends SimpleNavbarPagerFragment {

	private SettingsConstants.TemplateType mTemplateType;

	public static PhotoListPagerFragment newInstance(String sectionId, int position, SettingsConstants.TemplateType templateType) {
		PhotoListPagerFragment f = new PhotoListPagerFragment();
		Bundle args = f.createBundle(sectionId, position);
		args.putSerializable("templateType", templateType);
		// The bundle returned by createBundle also carries the template type for recoverBundle to
		// read.
		return f;
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The pager layout is added into the content view set up by super.onCreateView, so the
		// pager is looked up from the root view afterwards.
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

		setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));
		// With this behavior, only the visible page's fragment is resumed; the other pages stay at
		// STARTED.
		getPager().setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				// A single page gets subsection index -1 and several pages get their position. For
				// example, three enabled subsections give indices 0, 1 and 2, while disabled
				// subsections give one page with -1.
				return PhotoListFragment.newInstance(mSectionId, getCount() > 1 ? position : -1, mTemplateType);
			}

			@Override
			public int getCount() {
				// Enabled subsections with a count of 0 still give one page because of Math.max,
				// and that page then gets index -1.
				return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// The title is looked up by position even when there is only one page.
				return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
			}
		});

		// Called after the adapter is set on the pager.
		initPagerBehaviour();

		return rootView;
	}
}
