/*
 * List adapter over the target sections listed in Settings for a section, one node_list_cell per
 * target. In color mode a cell shows only the target's cell background color. Otherwise it shows
 * the target's background image over its background color. The title always uses the parent
 * section's title font. Items are target id strings, item ids are plain positions, and each cell
 * is tagged with its target id so a click handler can tell which target was chosen.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class NodeListVisuelsAdapter extends BaseAdapter
{
	private Activity	mActivity;
	private String		mSectionId;
	private String[]	mTargets;
	private boolean		mIsColorMode;

	public NodeListVisuelsAdapter(Activity activity, String sectionId, Fragment fragment, boolean isColorMode)
	{
		mActivity = activity;
		mSectionId = sectionId;
		// The target list is read once at construction, so the count does not follow later
		// Settings changes.
		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		mIsColorMode = isColorMode;
	}

	@Override
	public int getCount()
	{
		return mTargets.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mTargets[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled cells are reused as they come, so every field below is set again on each call.
		if (convertView == null)
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.node_list_cell, parent, false);

		String targetId = mTargets[position];

		ImageView image = (ImageView) convertView.findViewById(R.id.node_cell_image);
		if (mIsColorMode)
		{
			// The bitmap is cleared because a recycled cell may still show an image from image
			// mode or from another target.
			image.setImageBitmap(null);
			// Color mode uses the cell background color setting, a different value from the
			// background color used in image mode.
			image.setBackgroundColor(Settings.getGbsettingsSectionsCellbackgroundcolor(targetId));
		}
		else
		{
			image.setImageBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsBackgroundimageImageurl(targetId)));
			image.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(targetId));
		}

		GBTextView title = (GBTextView) convertView.findViewById(R.id.node_cell_title);
		title.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
		title.setText(Settings.getGbsettingsSectionsTitle(targetId));

		// The tag lets click handling recover the target id from the view.
		convertView.setTag(targetId);
		return convertView;
	}
}
