/*
 * Search screen for users: a single-line text field below the navbar runs a search from the
 * keyboard's search action. Where the results go depends on the host. Outside UsersSearchActivity
 * the query is handed to a new UsersSearchActivity, and inside it the results fragment replaces
 * this one. On first creation this fragment also runs a search from a "search" extra in its
 * activity's intent. The navbar shows only an added back button and the section title.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;

public class UsersSearchFragment extends SimpleNavbarFragment {

	public static UsersSearchFragment newInstance(String sectionId) {
		UsersSearchFragment fragment = new UsersSearchFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The default buttons are hidden, and one back button is added on the left that goes
		// through the activity's back handling.
		showBackButton(false);
		showMenuButton(false);
		showHomeButton(false);
		mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		mNavbar.setTitle(Settings.getGbsettingsSectionsTitle(mSectionId), true);

		final EditText searchField = new EditText(getActivity());
		searchField.setHint(Languages.getSearchPlaceholder());
		searchField.setSingleLine(true);
		searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchField.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Other IME actions return false so the system handles them. The search action
				// hides the keyboard and searches the trimmed text, which may be empty.
				if (actionId != EditorInfo.IME_ACTION_SEARCH)
					return false;
				UiUtils.hideSoftKeyboard(getActivity());
				showResults(searchField.getText().toString().trim());
				return true;
			}
		});
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		// The top margin keeps the field below the navbar.
		params.topMargin = mNavbar.getNavBarHeight();
		getContentView().addView(searchField, params);

		// This runs only on first creation. After a restore the back stack already holds the
		// results fragment, and running again would push a second one.
		if (savedInstanceState == null && getActivity().getIntent().hasExtra("search"))
			showResults(getActivity().getIntent().getStringExtra("search"));
		return v;
	}

	private void showResults(String search) {
		if (!(getActivity() instanceof UsersSearchActivity)) {
			// a section's search: the results and their advanced search open in the search activity
			startActivity(new Intent(getActivity(), UsersSearchActivity.class).putExtra("sectionId", mSectionId).putExtra("search", search));
			return;
		}
		// Inside the search activity the results replace this fragment in the container and go on
		// the back stack, so back returns to the search field. The four animations cover enter,
		// exit, pop enter and pop exit.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
				R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
		transaction.replace(R.id.container, UsersListClassicResultFragment.newInstance(mSectionId, search));
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}
}
