/*
 * A base for user search result screens. Subclasses run the actual query in searchUsers and hand
 * results back through setUsersResult, which toggles the empty state and feeds the map.
 * onCreateView builds the empty-state view, a navbar with back and optional filter buttons, and,
 * when the section has maps enabled, a floating button that slides an overlaid
 * UsersListMapFragment in and out. The filter button opens a UsersAdvancedSearchFragment overlay
 * whose onApplyFilters callback stores the chosen field filters and starts a forced search with
 * the section's user-group filter. getCombinedFilters merges the field and group JSON strings into
 * one request object.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListMapFragment;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UsersListBaseResultFragment extends SimpleNavbarFragment implements UsersAdvancedSearchFragment.OnAdvancedSearchEvents{

	/**
	 * Used as the back stack entry name for the advanced search overlay.
	 */
	private static final String TAG = UsersListClassicResultFragment.class.getSimpleName();
	
	protected String mSearch;
	/**
	 * This class only ever sets this to true, when the filter overlay is opened.
	 */
	protected boolean mSearchRequested = false;
	protected ViewGroup mLayoutListContainer;
	private ViewGroup mLayoutMapContainer;
	private ViewGroup mEmptyContainer;
	private ImageView mEmptyImageView;
	private GBTextView mEmptyTextView;
	private FloatingButtonContainerView mFloatingButtonContainer;
	private UsersListMapFragment mUsersListMapFragment;
	
	
	private UsersAdvancedSearchFragment mUserAdvancedSearch;
	/**
	 * The last field-filter JSON. onApplyFilters sets it (null after a reset), and getFilters
	 * fills it when it builds filters from the fields.
	 */
	private String mCurrentFilters;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mSearch is both the navbar title and the text inserted into the no-results message.
		mSearch = getArguments().getString("search");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		inflater.inflate (R.layout.user_search_result_base_fragment, getContentView(), true);

		mEmptyContainer = (ViewGroup) v.findViewById (R.id.empty_container);
		mEmptyImageView = v.findViewById (R.id.iv_empty_icon);
		mEmptyTextView = v.findViewById (R.id.tv_empty_text);
		
		// MULTIPLY tints the icon by multiplying each of its pixels with the configured color.
		mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
		
		mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
		mEmptyTextView.setText(Languages.getSearchNoResults(mSearch));
		Drawable emptyDrawable = DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search);
		mEmptyImageView.setImageDrawable(emptyDrawable);
		
		// The empty state stays hidden until setUsersResult reports no results.
		mEmptyContainer.setVisibility(View.GONE);
		
		mLayoutListContainer = (ViewGroup) v.findViewById(R.id.list_results_container);
		mLayoutMapContainer = (ViewGroup) v.findViewById(R.id.map_results_container);
		
		RelativeLayout.LayoutParams mapContainerParams = (RelativeLayout.LayoutParams) mLayoutMapContainer.getLayoutParams();
		// The map container starts below the navbar by the navbar's height, so the map overlay
		// doesn't slide under it.
		mapContainerParams.topMargin = mNavbar.getNavBarHeight();
		mLayoutMapContainer.setLayoutParams(mapContainerParams);
		
		if(Settings.getGbsettingsSectionsMapenabled(mSectionId)){
			
			//Floating buttons
			mFloatingButtonContainer = (FloatingButtonContainerView) v.findViewById(R.id.floating_buttons_container);
			ViewGroup.LayoutParams layoutParams = mFloatingButtonContainer.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mFloatingButtonContainer.setLayoutParams(layoutParams);
			
			GBSettingsGradient settingsSectionsMapbuttonbackgroundcolorGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
			int colorBackground = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
			int colorForeground = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
			
			
			Drawable listIcon = DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon);
			Bitmap listIconBitmap = UiUtils.drawableToBitmap(listIcon);
			listIconBitmap = UiUtils.createColoredBitmap(listIconBitmap, Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
			
			Drawable mapIcon = DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon);
			Bitmap mapIconBitmap = UiUtils.drawableToBitmap(mapIcon);
			mapIconBitmap = UiUtils.createColoredBitmap(mapIconBitmap, Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
			
			// A selected button shows the list icon and any other state shows the map icon. The
			// empty state set must be added last, because StateListDrawable picks the first
			// matching entry and an empty set matches every state.
			StateListDrawable wrappedFloatingButtonDrawable = new StateListDrawable();
			wrappedFloatingButtonDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), listIconBitmap));
			wrappedFloatingButtonDrawable.addState(new int[]{}, new BitmapDrawable(getResources(), mapIconBitmap));
			
			FloatingButtonView.FloatingButtonUIParameters buttonUIParams = new FloatingButtonView.FloatingButtonUIParameters(0, colorBackground, colorForeground, wrappedFloatingButtonDrawable, settingsSectionsMapbuttonbackgroundcolorGradient);
			mFloatingButtonContainer.initUI(mSectionId, buttonUIParams);
			mFloatingButtonContainer.setOnMainFloatingButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleMapAndList();
					// Flipping the selection after each toggle keeps the icon in step with the
					// mode. At start the map is hidden and the button unselected, so it shows the
					// map icon; after one tap the map is visible, the button is selected and it
					// offers the list icon.
					v.setSelected(!v.isSelected());
				}
			});
			
			//Init map fragment
			mUsersListMapFragment = UsersListMapFragment.newInstance(mSectionId);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// The map fragment goes through the activity's fragment manager into a container
			// inside this fragment's view. The container is then hidden, so results open in list
			// mode.
			transaction.add(R.id.map_results_container, mUsersListMapFragment);
			transaction.commit();
			
			mLayoutMapContainer.setVisibility(View.GONE);
		}
		
		
		showBackButton(false);
		showMenuButton(false);
		showHomeButton(false);
		
		CommonNavbarButton closeButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
		mNavbar.addLeftButton(closeButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		mNavbar.setTitle(mSearch, true);
		mNavbar.removeRightButtons();
		
		// The filter button is only offered when mSearchFilter reports filters for this section.
		mSearchFilter.initUI(getActivity(), mSectionId);
		if(mSearchFilter.hasFilters()){
			final CommonNavbarButton button = CommonNavbarButton.createFilterButton(getActivity(), mSectionId);
			mNavbar.addRightButton(button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSearchRequested = true;
					expandSearchFilter();
				}
			});
		}
		
		
		return v;
	}
	
	
	abstract protected void searchUsers(boolean forceRefresh, String filtersFields, String filtersUsersGroups);
	
	
	/**
	 * The overlay is created once and reused, so its cached view keeps the user's last choices
	 * between openings. It is added to R.id.container, which must exist in the activity layout.
	 * Adding it to the back stack lets back or popBackStack remove it with the reverse swipe.
	 */
	protected void expandSearchFilter(){
		if(mUserAdvancedSearch == null){
			mUserAdvancedSearch = UsersAdvancedSearchFragment.newInstance(mSectionId, mSearch);
			mUserAdvancedSearch.setOnAdvancedSearchEvents(this);
		}

		FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
		t.setCustomAnimations(R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom, R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom);
		t.add(R.id.container, mUserAdvancedSearch);
		t.addToBackStack(TAG);
		t.commit();
	}
	
	
	
	/**
	 * Filters are only rebuilt from the fields when mCurrentFilters fails Utils.isStringNonNull,
	 * and the result is then cached. Once set, later field edits only arrive through
	 * onApplyFilters. With no field views the current value, possibly null, is returned unchanged.
	 */
	protected String getFilters(){
		if(!Utils.isStringNonNull(mCurrentFilters)){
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
			mCurrentFilters = result.toString();
		}
		}
		return mCurrentFilters;
	}
	
	
	
	/**
	 * This collects the comma-separated group ids of every subsection into {"groups":[...]}; an
	 * entry containing "ALL" returns "" at once, meaning no group restriction. For example,
	 * subsections "3,5" and "7" give {"groups":["3","5","7"]}, while "3,ALL" gives "". Entries are
	 * not trimmed, so "3, 5" yields "3" and " 5".
	 */
	protected String getUserGroupsFilters(){
		ArrayNode groups = JsonNodeFactory.instance.arrayNode();
		for(int i = 0; i < Settings.getGbsettingsSectionsSubsectionsCount(mSectionId); i++){
			String subsectionGroups = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, i);
			if(subsectionGroups != null){
				String[] subsectionGroupsArray = subsectionGroups.split(",");
				for(int j = 0; j < subsectionGroupsArray.length; j++){
					if(subsectionGroupsArray[j].contains("ALL"))
						return "";	//If there is an "ALL", no need to search on others groups
					else
						groups.add(subsectionGroupsArray[j]);
				}
			}
		}
		
		
		ObjectNode result = JsonNodeFactory.instance.objectNode();
		result.set("groups", groups);
		return result.toString();
	}
	

	@Override
	public void onApplyFilters(String filters) {
		// The filters are stored before searching so later getFilters calls reuse them instead of
		// rebuilding from the fields. Searches from here always force a refresh.
		mCurrentFilters = filters; 
		searchUsers(true, filters, getUserGroupsFilters());
	}
	
	/**
	 * Only the "arrayFields" and "groups" values are copied out of their JSON strings, and null
	 * inputs are skipped. The "" from getUserGroupsFilters is not null, so parsing it throws a
	 * JSONException that is caught, leaving groups out. A parse failure on the fields string also
	 * skips the groups step, since both share one try block.
	 */
	protected String getCombinedFilters(String filtersFields, String filtersUsersGroups){
		JSONObject resultJson = new JSONObject();
		try {
			if(filtersFields != null)
				resultJson.put("arrayFields", new JSONObject(filtersFields).get("arrayFields"));
			if(filtersUsersGroups != null)
				resultJson.put("groups", new JSONObject(filtersUsersGroups).get("groups"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return resultJson.toString();
	}
	
	
	private void toggleMapAndList(){
		// The map container's visibility doubles as the current mode: visible means map mode.
		if(mLayoutMapContainer.getVisibility() == View.VISIBLE){
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_top_to_bottom);
			mLayoutMapContainer.startAnimation(animation);
			mLayoutMapContainer.setVisibility(View.GONE);
		}else{
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_bottom_to_top);
			mLayoutMapContainer.startAnimation(animation);
			mLayoutMapContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A null or empty list shows the empty state. An empty list is still passed to the map, while
	 * null leaves the map untouched. The users are copied into a List<GBItem> because a
	 * List<GBUser> is not assignable to List<GBItem> in Java generics.
	 */
	public void setUsersResult(List<GBUser> usersResults){
		if(usersResults == null || usersResults.isEmpty())
			mEmptyContainer.setVisibility(View.VISIBLE);
		else
			mEmptyContainer.setVisibility(View.GONE);
		
		if(mUsersListMapFragment != null && usersResults != null){
			//Refresh map
			List<GBItem> list = new ArrayList<>();
			for(GBUser user : usersResults)
				list.add(user);
			mUsersListMapFragment.refreshMapPoints(list);
		}
	}
	
}
