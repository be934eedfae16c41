/*
 * Builds one profile field whose value is picked from a list of choices read from the section
 * settings. In edit mode it shows the choices in a spinner; otherwise it shows them as read-only
 * text. initField must run first: it inflates the layout for the mode, builds mChoices and, in
 * edit mode, fills the spinner. initFieldWithData then turns a stored index into a spinner
 * position or a label. getFieldDataAsSimpleString turns the selected position back into that
 * index, so the stored value is the settings index, not the choice text.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.common.views.GBSpinner;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBProfileFieldDropdown extends GBProfileFieldCommon {
	
	private String mSectionId; 
	private TextView mInfoTextView;
	private GBSpinner mSpinner;
	private FormsDrowpdownCustomAdapter mAdapter;
	private TextView mEndtitle; 
	/**
	 * Choices as displayed; for optional fields in edit mode index 0 is the blank entry, so
	 * positions run one ahead of the settings indexes.
	 */
	private ArrayList<String> mChoices;
	
	public GBProfileFieldDropdown(Context context) {
		super(context);
	}
	
	public GBProfileFieldDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void initField(String sectionId, final int index, boolean editMode, GBProfileFieldBaseUIParemeters uiparams)
	{
		super.initField(sectionId, index, editMode, uiparams);
		
		mSectionId = sectionId;
		
		// Edit and view modes inflate different layouts, and mSpinner is only looked up in edit
		// mode, so it stays null otherwise.
		LayoutInflater.from(getContext()).inflate(editMode ? R.layout.profile_field_dropdown_editmode : R.layout.profile_field_dropdown, this, true);
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);

		final String[] choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, index);
		boolean required = Settings.getGbsettingsSectionsFieldsRequired(mSectionId, index);

		mChoices = new ArrayList<String>();
		// Optional fields get an empty first entry in edit mode
		if (editMode && !required)
			mChoices.add("");
		// An empty settings array leaves only the blank entry, or no entries at all for a required
		// field.
		if (choices.length > 0)
			mChoices.addAll(Arrays.asList(choices));
		
		if (editMode)
		{
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			mInfoTextView.setTextColor(mFieldInfosColor);
			final String name = Settings.getGbsettingsSectionsFieldsName(mSectionId, index);
			// The asterisk follows mIsRequired, not the local required flag read above.
			mInfoTextView.setText(mIsRequired ? name+" *" : name);
			mSpinner = (GBSpinner) findViewById(R.id.profile_field_spinner);
			mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), Color.WHITE, mFieldBorderColor, false));

			// Must come after mSpinner and mChoices are set, since it reads both.
			generateSpinnerElements();
		}
		else
        {
        	mEndtitle.setTextColor(mFieldEntitledColor);
        	mEndtitle.setTextSize(mFieldEntitledSize);
        	mEndtitle.setTypeface(mFieldEntitledTypeface);
        	mEndtitle.setText(Settings.getGbsettingsSectionsFieldsName(mSectionId, index));
            
            mInfoTextView.setTextColor(mFieldInfosColor);
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);
            
            View separator = (View) findViewById(R.id.profile_field_infos_separator);
	        // The separator colour comes from the profile section's settings, not from mSectionId.
	        separator.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
		}

        // Runs after both branches so the views it aligns exist; in edit mode it also needs
        // mSpinner.
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId), editMode);
	}
	
	private void generateSpinnerElements()
	{
		// The adapter gets its own list, so adding to mChoices later does not change the spinner's
		// items.
		List<String> listValues = new ArrayList<String>();
        for (int i = 0; i < mChoices.size(); i++) {
            listValues.add(mChoices.get(i));
        }

        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), R.layout.gb_spinner_dropdown_item, R.id.spinner_item_textview, listValues, Color.parseColor("#333333"), mFieldInfosSize, mFieldInfosTypeface, true, Settings.getGbsettingsSectionsIsrtl(mSectionId));
        mSpinner.setAdapter(mAdapter);
	}
	
	public String getFieldDataAsSimpleString()
	{
		// Empty when nothing maps to a choice. For an optional field with choices A and B,
		// position 0 (the blank entry) gives an empty string and position 2 gives "1".
		String returnValue = "";

		// Optional fields: position 0 is the empty entry, so shift back by one
		if (!mIsRequired && mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1)
		{
			returnValue = String.valueOf(mSpinner.getSelectedItemPosition() - 1);
			returnValue = formatToJson(returnValue);
		}
		else if (mIsRequired && mSpinner.getSelectedItemPosition() > -1 && mAdapter.getCount() > 0)
		{
			// Required fields have no blank entry, so the position is already the settings index.
			returnValue = String.valueOf(mSpinner.getSelectedItemPosition());
			returnValue = formatToJson(returnValue);
		}
		
		return returnValue;
	}
	
	@Override
	protected boolean isFieldFilled() {
		// Any selection, including the blank entry, counts as filled.
		return true;
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}
	
	public void initFieldWithData(String data, boolean editMode)
	{
		if (editMode && mSpinner != null)
		{
			int idx = -1;
			
			try {
				// Text that is not an integer throws here and leaves idx at -1, so the current
				// selection is kept.
				idx = Integer.valueOf(data);
				// Skip the empty first entry of optional fields
				if (!mIsRequired) idx++;
			} catch (Exception e) { }
			
			// Optional field with choices A and B: data "1" becomes idx 2, which is below the size
			// 3, so B is selected.
			if (idx > -1 && idx < mChoices.size())
				mSpinner.setSelection(idx);
		}
		else if (mInfoTextView != null)
		{
			int idx = -1;

			// View mode adds no blank entry, so data is the index itself; bad or out-of-range data
			// clears the label.
			try { idx = Integer.valueOf(data); } catch (Exception e) { }

			if (idx > -1 && idx < mChoices.size()) {
				mInfoTextView.setText(mChoices.get(idx));
			} else {
				mInfoTextView.setText("");
			}
		}
	}

	@Override
	public void animateFieldError() {

	}

	/**
	 * Right-aligns text for RTL sections and left-aligns it otherwise, on the views present in the
	 * given mode.
	 */
	private void setupLayoutDirection(boolean isRtl, boolean isEditMode) {
		if (isEditMode) {
			mInfoTextView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
			mSpinner.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		} else {
			mInfoTextView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
			mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		}
	}

	private String formatToJson(String str) {
		// Returns its argument unchanged.
		return str;
	}
}
