/*
 * ViewPager adapter with one page per target section listed in Settings for a section. Each page
 * is a node_list_cell showing the target's background image, background color and title, with the
 * title in the parent section's title font. Each page is tagged with its target id and gets the
 * shared click listener, so the listener can tell which target was tapped. Pages take whatever
 * listener is set when they are created, so setOnPagerListener has to come before the pager builds
 * its pages.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class NodeListSlideshowAdapter extends PagerAdapter
{
	private String					mSectionId;
	private String[]				mTargets;
	private Fragment				mFragment;
	private View.OnClickListener	mOnPagerListener;

	public NodeListSlideshowAdapter(String sectionId, String template, Fragment fragment)
	{
		mSectionId = sectionId;
		// The target list is read once here, so later changes in Settings do not change the page
		// count.
		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		mFragment = fragment;
	}

	public void setOnPagerListener(View.OnClickListener listener)
	{
		mOnPagerListener = listener;
	}

	@Override
	public int getCount()
	{
		return mTargets.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as its key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The page is inflated without attaching and then added by hand, so that destroyItem can
		// remove exactly that view.
		View page = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.node_list_cell, container, false);
		String targetId = mTargets[position];

		ImageView image = (ImageView) page.findViewById(R.id.node_cell_image);
		image.setImageBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsBackgroundimageImageurl(targetId)));
		image.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(targetId));

		GBTextView title = (GBTextView) page.findViewById(R.id.node_cell_title);
		title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
		title.setText(Settings.getGbsettingsSectionsTitle(targetId));

		// The tag carries the target id to the click listener.
		page.setTag(targetId);
		page.setOnClickListener(mOnPagerListener);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the view added in instantiateItem, which is also the key object passed back
		// here.
		container.removeView((View) object);
	}
}
