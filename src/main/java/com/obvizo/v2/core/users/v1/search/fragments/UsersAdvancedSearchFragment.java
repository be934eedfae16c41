/*
 * A full-screen overlay where the user refines search filters for one section. It reuses the
 * inherited mSearchFilter view, styles it from section settings, and adds an apply button plus
 * navbar close and reset buttons; each of the three pops the fragment off the activity back stack.
 * Apply passes the JSON from getFilters to the registered OnAdvancedSearchEvents listener, reset
 * clears the fields and reports null, and close reports nothing. The view is built once and kept,
 * so a reopened instance restores its last values instead of rebuilding.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;

public class UsersAdvancedSearchFragment extends SimpleNavbarFragment implements View.OnClickListener{
	
	private ViewGroup mFragmentLayout;
	private GBButton mButtonApplyFilters;
	private CommonNavbarButton mNavbarCrossButton;
	private CommonNavbarButton mNavbarResetButton;

	private OnAdvancedSearchEvents mOnAdvancedSearchEvents;
	
	public static UsersAdvancedSearchFragment newInstance(String sectionId, String searchString) {
		UsersAdvancedSearchFragment f = new UsersAdvancedSearchFragment();

		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putString("search", searchString);
		f.setArguments (args);

		return f;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mSectionId is inherited and must be set here, before onCreateView, which uses it for
		// every settings, button and filter lookup.
		mSectionId = getArguments().getString("sectionId");
		getArguments().getString("search");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call builds and styles everything and caches it in mFragmentLayout. Later
		// calls, such as when UsersListBaseResultFragment adds the same instance again, return the
		// cached views and only ask the filter to recover its last values.
		if(mFragmentLayout == null){
			mFragmentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
			inflater.inflate(R.layout.users_advanced_search_opened_layout, getContentView(), true);
			
			//Init UI
			mSearchFilter.initUI(getActivity(), mSectionId);
			mSearchFilter.setVisibility(View.VISIBLE);	
				
			getContentView().setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(mSectionId), Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(mSectionId)));
			// A clickable content view consumes touches, so taps on the translucent overlay don't
			// fall through to the result list beneath.
			getContentView().setClickable(true);

			mButtonApplyFilters = mFragmentLayout.findViewById(R.id.btn_apply_filters);
			GBButtonGlobalStyleHelper.startHelperButton(mButtonApplyFilters).styleButtonWithLevel(1, Settings.getGbsettingsSectionsSearchAdvancedsearchApplybutton(mSectionId));
			mButtonApplyFilters.setText(Languages.getUserSearchApply());
			mButtonApplyFilters.setOnClickListener(this);

			mNavbar.setTitle(Languages.getRefineResults(), true);
			
			// The navbar's inherited buttons are dropped so that only close and reset remain.
			mNavbar.removeLeftButtons();
			mNavbar.removeRightButtons();

			mNavbarCrossButton = CommonNavbarButton.createCloseButton(getContext(), mSectionId);
			mNavbar.addLeftButton(mNavbarCrossButton, this);
			
			mNavbarResetButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, Languages.getUserSearchClear(), 15);
			mNavbarResetButton.setPadding(0, 0, UiUtils.convertDpToPixel(4), 0);
			mNavbar.addRightButton(mNavbarResetButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Clic on reset button
					mSearchFilter.resetUI(getContext(), mSectionId);
					// Reset clears the fields, closes the overlay and reports null, which the
					// listener receives as "no field filters".
					getActivity().getSupportFragmentManager().popBackStack();
					if(mOnAdvancedSearchEvents != null)
						mOnAdvancedSearchEvents.onApplyFilters(null);
				}
			});
			
		}else{
			mSearchFilter.recoverLastValues();
		}
		
		
		return mFragmentLayout;
	}
	
	
	/**
	 * This builds {"arrayFields":[...]} from dropdown and basic fields whose simple string is
	 * non-empty; other field types are skipped. With no child views it returns null, and with
	 * children that are all empty it returns {"arrayFields":[]}. Every child is cast to GBSearch,
	 * so the container must hold only GBSearch views.
	 */
	protected String getFilters(){
		String fieldsFilters = null;
		
		LinearLayout container = mSearchFilter.getSearchFields();
		
		int childCount = container.getChildCount();
		if(childCount > 0){
			ArrayNode fields = JsonNodeFactory.instance.arrayNode();
			for(int i = 0; i < childCount; ++i){
				GBSearch field = (GBSearch)container.getChildAt(i);
				if(field instanceof GBSearchDropdown || field instanceof GBSearchBasic){
					if(!field.getFieldDataAsSimpleString().isEmpty())
						fields.add(field.getFieldDataAsJson());	//Only non-empty fields
				}
			}
			
			ObjectNode result = JsonNodeFactory.instance.objectNode();
			result.set("arrayFields", fields);
			
			fieldsFilters = result.toString();
		}
		return fieldsFilters;
	}


	@Override
	public void onClick(View v) {
		// Apply notifies the listener, if one is set, and then closes. The cross button only
		// closes, so whatever filters the host already holds stay in effect.
		if(v.getId() == mButtonApplyFilters.getId()){
			if(mOnAdvancedSearchEvents != null)
				mOnAdvancedSearchEvents.onApplyFilters(getFilters());
			
			getActivity().getSupportFragmentManager().popBackStack();
		}else if(v.getId() == mNavbarCrossButton.getId()){
			getActivity().getSupportFragmentManager().popBackStack();
		}
		
	}
	
	
	public void setOnAdvancedSearchEvents(OnAdvancedSearchEvents listener){
		mOnAdvancedSearchEvents = listener;
	}
	
	
	/**
	 * Callback for the hosting screen: it receives the filter JSON string, or null after a reset.
	 */
	public interface OnAdvancedSearchEvents{
		public void onApplyFilters(String filters);
	}


}
