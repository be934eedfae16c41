/*
 * Hosts one Twitter section as a pager with one page per subsection. newInstance stores the
 * section id and position through createBundle. onCreateView first lets SimpleNavbarPagerFragment
 * build the root view, then inflates the shared pager layout into the parent's content view, then
 * attaches a TwitterListPagerAdapter for mSectionId, and finally starts the pager behaviour.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPagerAdapter;

/** The Twitter sections' host: the navbar above the tweets' list (one page a subsection) */
public class TwitterListPagerFragment extends SimpleNavbarPagerFragment {

	/**
	 * Arguments go through createBundle rather than constructor parameters because Android
	 * recreates fragments with the no-argument constructor and only the arguments bundle survives.
	 */
	public static TwitterListPagerFragment newInstance(String sectionId, int position) {
		TwitterListPagerFragment f = new TwitterListPagerFragment();
		f.createBundle(sectionId, position);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is true, so the pager layout becomes a child of the content view and the
		// pager can be found from rootView just below.
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

		setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));
		// The child fragment manager is used because each page is a fragment nested inside this
		// one.
		getPager().setAdapter(new TwitterListPagerAdapter(getChildFragmentManager(), mSectionId));

		// Runs only after the pager and its adapter are set, so the behaviour setup sees the real
		// pages.
		initPagerBehaviour();

		return rootView;
	}
}
