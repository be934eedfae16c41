/*
 * The template type arrives in the arguments bundle, is read back in recoverBundle, and then
 * decides the layout manager, the column count and the indicator class for each photo inside the
 * anonymous adapter. Tapping a cell opens the photo detail screen over the whole item list,
 * starting at the tapped photo.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListInstagramIndicator;
import com.obvizo.v2.core.photos.list.indicators.PhotoListPinterestIndicator;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a section (or of one of its subsections): one per row (instagram) or two columns (pinterest)
 */
public class PhotoListFragment extends AbsBaseListFragment {

	/**
	 * Null until recoverBundle reads it; null is treated like any other non-Pinterest value.
	 */
	private SettingsConstants.TemplateType mTemplateType;

	public static PhotoListFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
		PhotoListFragment fragment = new PhotoListFragment();
		// The template type is added to the same bundle that createBundle fills with the section
		// and subsection index.
		fragment.createBundle(sectionId, subsectionIndex).putSerializable("templateType", templateType);
		return fragment;
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
		}
	}

	private boolean isPinterest() {
		// Every value other than PHOTO_LIST_PINTEREST, including null, selects the single-column
		// Instagram style.
		return mTemplateType == SettingsConstants.TemplateType.PHOTO_LIST_PINTEREST;
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
			@Override
			public GBRecyclerLayoutManagerType getLayoutManagerType() {
				return isPinterest() ? GBRecyclerLayoutManagerType.GRID_LAYOUT : GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
			}

			@Override
			public void addListData(List<Object> listData, boolean clearExistingData) {
				// Items that are not GBPhoto are skipped, so fewer indicators than list items can
				// be added.
				List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>(listData.size());
				for (Object item : listData) {
					if (item instanceof GBPhoto) {
						indicators.add(isPinterest() ? new PhotoListPinterestIndicator((GBPhoto) item) : new PhotoListInstagramIndicator((GBPhoto) item));
					}
				}
				addGBListIndicators(indicators, clearExistingData);
			}

			@Override
			public int getGBColumnsCount() {
				// The two columns go with GRID_LAYOUT; the linear layout uses one.
				return isPinterest() ? 2 : 1;
			}
		};
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
		// indexOf finds the first equal item in the list, so a duplicate photo opens at its first
		// occurrence, and a photo not in the list passes -1. The lateral transition is applied
		// after the detail activity is started.
		Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getmItemsList(), getmItemsList().indexOf(viewIndicator.getObjectData()), getActivity());
		startActivity(intent);
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
