/*
 * Lists the map places of one section or subsection and turns item clicks into the map detail
 * screen. The adapter keeps only GBMaps items. It wraps each in a classic cell, or, in the grid
 * template, alternates left and right cells by position in the whole list. After each load, the
 * listener gets a copy of every loaded item with this fragment's subsection index. A click passes
 * every item id and the clicked position to MapsDetailClassicActivity.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.core.maps.list.indicators.MapsListClassicCellIndicator;
import com.obvizo.v2.core.maps.list.indicators.MapsListGridLeftIndicator;
import com.obvizo.v2.core.maps.list.indicators.MapsListGridRightIndicator;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class MapsListFragment extends AbsBaseListFragment {

	/**
	 * Held only in a field, not in the bundle. A fragment rebuilt from saved state has no
	 * listener, and itemsRetrieved then skips the callback.
	 */
	private MapsListPagerAdapter.MapsListListener mMapsListListener;

	private SettingsConstants.TemplateType mTemplateType;

	public static MapsListFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, MapsListPagerAdapter.MapsListListener listener) {
		MapsListFragment fragment = new MapsListFragment();
		// createBundle returns the bundle it builds, so the template type travels with the section
		// id and subsection index.
		fragment.createBundle(sectionId, subsectionIndex).putSerializable("templateType", templateType);
		fragment.mMapsListListener = listener;
		return fragment;
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		// Without a bundle the template stays null, and createIndicator falls back to classic
		// cells.
		if (bundle != null) {
			mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
		}
	}

	/**
	 * The classic cell, or in the grid template the left and right cells by turns
	 */
	private GBRecyclerViewIndicator createIndicator(GBMaps place, int index) {
		if (mTemplateType == SettingsConstants.TemplateType.MAP_LIST_GRID) {
			// Even positions get the left cell and odd ones the right, so positions 0, 1, 2 give
			// left, right, left.
			return index % 2 == 0 ? new MapsListGridLeftIndicator(place) : new MapsListGridRightIndicator(place);
		}
		return new MapsListClassicCellIndicator(place);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
			@Override
			public GBRecyclerLayoutManagerType getLayoutManagerType() {
				return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
			}

			@Override
			public void addListData(List<Object> listData, boolean clearExistingData) {
				List<GBRecyclerViewIndicator> indicators = new ArrayList<GBRecyclerViewIndicator>(listData.size());
				for (Object item : listData) {
					if (item instanceof GBMaps) {
						// When appending, positions continue from the items already in the
						// adapter. With 3 existing items, two new places get positions 3 and 4,
						// giving a right cell then a left cell. Skipped non-GBMaps items do not
						// advance the count.
						indicators.add(createIndicator((GBMaps) item, (clearExistingData ? 0 : getGBItemsCount()) + indicators.size()));
					}
				}
				addGBListIndicators(indicators, clearExistingData);
			}

			@Override
			public int getGBColumnsCount() {
				return 1;
			}
		};
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		super.itemsRetrieved(container);
		if (mMapsListListener != null) {
			// A new list is passed, so changes the listener makes leave the fragment's own list
			// untouched.
			mMapsListListener.refreshMapPlaces(new ArrayList<GBItem>(getmItemsList()), mSubsectionIndex);
		}
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
		// Collects every item id in list order so the detail screen can move between places, with
		// selectedItem marking the clicked one.
		ArrayList<String> ids = new ArrayList<String>(getmItemsList().size());
		for (GBItem item : getmItemsList()) {
			ids.add(item.getId());
		}
		Intent intent = new Intent(getActivity(), MapsDetailClassicActivity.class);
		intent.putStringArrayListExtra("items_ids", ids);
		intent.putExtra("subsectionIndex", mSubsectionIndex);
		intent.putExtra("selectedItem", position);
		// The key named sectionIndex carries the section id string.
		intent.putExtra("sectionIndex", mSectionId);
		startActivity(intent);
		// Called after startActivity so the lateral transition applies to the activity just
		// started.
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}
}
