/*
 * Map list fragment for a users section that shows a list of items as map points.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.fragments.MapListFragment;

import java.util.List;

public class UsersListMapFragment extends MapListFragment {

	/**
	 * The no-argument constructor lets the framework recreate the fragment.
	 */
	public UsersListMapFragment() {
	}

	public UsersListMapFragment(String sectionId) {
		super(sectionId);
	}

	public static UsersListMapFragment newInstance(String sectionId) {
		return new UsersListMapFragment(sectionId);
	}

	public void refreshMapPoints(List<GBItem> users) {
		refreshMapPoints(users, -1);
	}
}
