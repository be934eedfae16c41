/*
 * Shows a base-class navbar page whose content is a ViewPager of video lists for one section.
 * newInstance puts the section id, position and template type in a bundle. recoverBundle reads the
 * template type back. onCreateView then hands the section id and that type to a
 * VideosListPagerAdapter.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.adapters.VideosListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListPagerFragment extends SimpleNavbarPagerFragment {

	private static final String TAG = VideoListPagerFragment.class.getSimpleName();

	private VideosListPagerAdapter adapter;
	private SettingsConstants.TemplateType mTemplateType;


	public static VideoListPagerFragment newInstance(String sectionId, int position, SettingsConstants.TemplateType templateType) {
		VideoListPagerFragment f = new VideoListPagerFragment();
		Bundle args = f.createBundle(sectionId, position);
		// The key must match the one read in recoverBundle; the enum is stored as a Serializable.
		args.putSerializable("templateType", templateType);
		return f;
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);

		if (bundle != null) {
			try {
				// On a failed read or cast the error is only logged, and mTemplateType keeps its
				// previous value, which is null if it was never set.
				mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
			} catch (Exception e) {
				GBLog.d(TAG, "Failed to get fragment arguments from bundle");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The pager layout is attached inside the base class's content view, so the pager is then
		// looked up from the root view returned by super.
		inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

		setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));
		// The child fragment manager ties the page fragments to this fragment rather than to the
		// activity.
		adapter = new VideosListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
		getPager().setAdapter(adapter);

		initPagerBehaviour();

		return rootView;
	}
}
