/*
 * Shows user search results as a plain text list and opens a public profile when a user is tapped.
 * onCreateView builds the list under the navbar and starts a search. DataManager answers through
 * the ItemsListener callbacks, which refill mUsers in place and pass the outcome to the base class
 * through setUsersResult. The adapter wraps mUsers directly, so the list and the click handler
 * read the same list.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersListClassicResultFragment extends UsersListBaseResultFragment implements IDataManager.ItemsListener {

	/**
	 * Final and shared with the ArrayAdapter: it is cleared and refilled, never replaced, because
	 * the adapter holds this same list.
	 */
	private final List<GBUser> mUsers = new ArrayList<>();
	private ArrayAdapter<GBUser> mAdapter;

	/**
	 * Adds the search text to the arguments built by createBundle.
	 */
	public static UsersListClassicResultFragment newInstance(String sectionId, String search) {
		UsersListClassicResultFragment fragment = new UsersListClassicResultFragment();
		Bundle args = fragment.createBundle(sectionId, -1);
		args.putString("search", search);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		final int textColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		final int textSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		// The title color and size are read once and applied to every row, including recycled
		// ones. Each row shows the user's display name.
		mAdapter = new ArrayAdapter<GBUser>(getActivity(), android.R.layout.simple_list_item_1, mUsers) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = (TextView) super.getView(position, convertView, parent);
				cell.setText(getItem(position).getDisplayName());
				cell.setTextColor(textColor);
				cell.setTextSize(textSize);
				return cell;
			}
		};

		ListView list = new ListView(getActivity());
		// Top padding equal to the navbar height, with clipToPadding off, lets rows scroll under
		// the navbar while the first row starts below it.
		list.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
		list.setClipToPadding(false);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All result ids are sent along with the tapped position. For example, tapping the
				// third of five users sends five ids and selectedItem 2, so the detail screen
				// receives every result.
				ArrayList<String> ids = new ArrayList<>();
				for (GBUser user : mUsers)
					ids.add(user.getId());
				startActivity(new Intent(getActivity(), ProfilPublicDetailActivity.class)
						.putStringArrayListExtra("items_ids", ids)
						.putExtra("selectedItem", position)
						.putExtra("sectionIndex", mSectionId));
				getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
		});
		mLayoutListContainer.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Runs each time the view is created, with forceRefresh false.
		searchUsers(false, getFilters(), getUserGroupsFilters());
		return v;
	}

	@Override
	protected void searchUsers(boolean forceRefresh, String filtersFields, String filtersUsersGroups) {
		Map<String, String> params = new HashMap<>();
		// Empty search text leaves out the search key. Filters are always sent, combined from the
		// field filters and the user group filters.
		if (Utils.isStringValid(mSearch))
			params.put("search", mSearch);
		params.put("filters", getCombinedFilters(filtersFields, filtersUsersGroups));
		// The fourth argument is the inverse of forceRefresh.
		DataManager.instance().searchUsers(this, mSectionId, -1, !forceRefresh, params);
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		// Results can arrive after the fragment has been detached; getActivity is then null and
		// the answer is dropped.
		if (getActivity() == null)
			return;
		mUsers.clear();
		if (container.items != null) {
			// Only GBUser items are kept; other item types in the container are skipped.
			for (GBItem item : container.items) {
				if (item instanceof GBUser)
					mUsers.add((GBUser) item);
			}
		}
		mAdapter.notifyDataSetChanged();
		setUsersResult(mUsers);
	}

	@Override
	public void itemsNotRetrieved() {
		if (getActivity() == null)
			return;
		// Passes null instead of a list, while mUsers and the list keep what they held before.
		setUsersResult(null);
	}
}
