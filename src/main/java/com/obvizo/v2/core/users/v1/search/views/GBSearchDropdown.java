/*
 * A search field view backed by a Spinner whose entries are a translated "all" entry followed by
 * the profile field's configured choices. getFieldDataAsSimpleString turns the selected position
 * into a zero-based index into those choices, or "" for "all". It also records the raw position so
 * that recoverLastSelection can select it again later. initField must run first, since it assigns
 * both mSpinner and mAdapter.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.adapters.SearchDropdownAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBSearchDropdown extends GBSearch {
	
	private Spinner mSpinner;
	private SearchDropdownAdapter mAdapter;
	/**
	 * Raw spinner position from the last read, where 0 is the "all" entry. The value -1 means no
	 * read has happened yet, so nothing is restored.
	 */
	private int mLastSelection;
	
	public GBSearchDropdown(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
		mLastSelection = -1;
	}
	
	public GBSearchDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
		mLastSelection = -1;
	}
	
	public GBSearchDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
		mLastSelection = -1;
	}
	
	@Override
	public void initField(String sectionIndex, String profilSectionIndex, int fieldIndex) {
		super.initField(sectionIndex, profilSectionIndex, fieldIndex);
		
		mSpinner = (Spinner) findViewById(R.id.form_field_spinner);
		mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));
		
		generateSpinnerElements(profilSectionIndex, fieldIndex);
	}
	
	private void generateSpinnerElements(String profilSectionIndex, int fieldIndex) {
		// Collections.addAll throws NullPointerException if this array is null.
		final String[] choices = Settings.getGbsettingsSectionsFieldsChoices(profilSectionIndex, fieldIndex);
		
		List<String> spinnerElements = new ArrayList<>();
		// Putting "all" at position 0 shifts every configured choice up by one, and
		// getFieldDataAsSimpleString subtracts that one again.
		spinnerElements.add(Languages.getTabText("all"));
		Collections.addAll(spinnerElements, choices);
		
		mAdapter = new SearchDropdownAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerElements, mFieldTextColor, Settings.getGbsettingsSectionsFieldsName(profilSectionIndex, fieldIndex));
		
		mSpinner.setAdapter(mAdapter);
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		// With choices A, B and C, selecting B gives position 2 and returns "1", while "all" at
		// position 0 returns "". The position is stored before the check, so a selection of "all"
		// is restored as well.
		mLastSelection = mSpinner.getSelectedItemPosition();
		// return the selected choice only if an item other than "all" has been selected
		if (mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 0) {
			return String.valueOf(mSpinner.getSelectedItemPosition() - 1);
		} else {
			return "";
		}
	}
	
	@Override
	public void recoverLastSelection() {
		if (mLastSelection != -1) {
			// The selection is posted to the spinner's message queue, so it is applied later on
			// the UI thread instead of immediately.
			mSpinner.post(new Runnable() {
				@Override
				public void run() {
					mSpinner.setSelection(mLastSelection);
				}
			});
		}
	}
	
}
