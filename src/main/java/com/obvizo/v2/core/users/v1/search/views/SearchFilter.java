/*
 * A container view that builds the advanced-search fields for one section. initUI applies the
 * section's background colour with its opacity, then walks the profile fields in order. For each
 * field that is neither hidden nor private and whose id appears in the section's search filter
 * list, it creates a GBSearchBasic, GBSearchDropdown or GBSearchEmpty according to the field type,
 * initialises it and appends it. recoverLastValues asks every child to restore its last read
 * value, and resetUI clears the children and builds them again.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;
import java.util.List;

public class SearchFilter extends RelativeLayout {
	
	private LinearLayout mSearchFields;
	/**
	 * Becomes true when initUI adds a field. Nothing in this class sets it back to false.
	 */
	private boolean hasFilters = false;
	
	public SearchFilter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
	}
	
	public SearchFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
	}
	
	public SearchFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
	}
	
	public void initUI(Context context, String sectionIndex) {
		// Background color
		findViewById(R.id.search_filter_container).setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(sectionIndex),
				Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(sectionIndex))
		);
		
		mSearchFields = (LinearLayout) findViewById(R.id.search_filter_fields_container);
		
		// If the filter list is empty or no profile section id is set, no fields are added and the
		// container stays empty.
		List<String> idsArray = Arrays.asList(Settings.getGbsettingsSectionsSearchAdvancedsearchFilters(sectionIndex));
		String profilSectionIndex = Settings.getProfileSectionId();
		
		if (!idsArray.isEmpty() && profilSectionIndex != null) {
			int count = Settings.getGbsettingsSectionsFieldsCount(profilSectionIndex);
			// add a search field view for each visible profile field
			for (int i=0; i < count; ++i) {
				SettingsConstants.ProfileFieldState fieldState = Settings.getGbsettingsSectionsFieldsState(profilSectionIndex, i);
				if(fieldState != SettingsConstants.ProfileFieldState.HIDDEN && fieldState != SettingsConstants.ProfileFieldState.PRIVATE ) {
					String fieldId = Settings.getGbsettingsSectionsFieldsId(profilSectionIndex, i);
					
					// only fields enabled in the search are inflated
					if (idsArray.contains(fieldId)) {
						
						GBSearch field;
						// initialize the right type of field (related to its type)
						switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(profilSectionIndex, i)) {
						case PHONE:
						case NUMBER:
						case LOCATION:
						case TEXT:
						case PARAGRAPH:
						case NAME:
						case MAIL:
						case DESCRIPTION:
							field = new GBSearchBasic(context);
							break;
						case DROPDOWN:
							field = new GBSearchDropdown(context);
							break;
						default:
							field = new GBSearchEmpty(context);
							break;
						}
						// i is the field's position in the profile section, and the child views
						// use it to read that field's settings.
						field.initField(sectionIndex, profilSectionIndex, i);
						
						mSearchFields.addView(field);
						
						hasFilters = true;
					}
				}
			}
		}
	}
	
	public void recoverLastValues() {
		// This must run after initUI has assigned mSearchFields. Each child is cast to GBSearch,
		// so the container must only hold views added by initUI.
		for (int i = 0; i < mSearchFields.getChildCount(); i++) {
			GBSearch field = (GBSearch) mSearchFields.getChildAt(i);
			field.recoverLastSelection();
		}
	}
	
	public void resetUI(Context context, String sectionIndex) {
		// The null check covers resetUI being called before initUI has ever run.
		if (mSearchFields != null) {mSearchFields.removeAllViews();}
		initUI(context, sectionIndex);
	}
	
	public LinearLayout getSearchFields() {
		return mSearchFields;
	}
	
	public boolean hasFilters() {
		return hasFilters;
	}
}
