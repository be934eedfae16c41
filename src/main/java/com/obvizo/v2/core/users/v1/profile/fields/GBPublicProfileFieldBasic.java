/*
 * Shows one read-only public profile field as a title and a value line above a coloured separator.
 * initField inflates the layout and styles both texts. initFieldWithData then writes the value,
 * turning a dropdown's stored index into the choice text from settings. setFieldClickable reads
 * that text, so it must run afterwards: it makes a phone number dial and an email address open a
 * mail composer on tap.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon {
	
	// ******************
	// * Logs
	// ******************
	private static final String TAG = GBPublicProfileFieldBasic.class.getSimpleName();
	
	// ******************
	// * Members
	// ******************
	protected TextView mInfoTextView; 
	private TextView mEndtitle; 
	
    // ******************
	// * Constructors
	// ******************
	public GBPublicProfileFieldBasic(Context context) {
		super(context);
	}
	
	public GBPublicProfileFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBPublicProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    // ******************
	// * Initializers
	// ******************
	public void initField(String sectionId, int index, GBProfileFieldBaseUIParemeters uiparams)
	{
		super.initField(sectionId, index, uiparams);
		
		LayoutInflater.from(getContext()).inflate(R.layout.profile_field_basic, this, true);
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
        
        mEndtitle.setTextColor(mFieldEntitledColor);
        mEndtitle.setTextSize(mFieldEntitledSize);
        mEndtitle.setTypeface(mFieldEntitledTypeface);
        // The name is read from the profile section, while the text direction below follows the
        // sectionId argument.
        String name = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(),index);
        // Falls back to a built-in label chosen by field type when the configured name is not a
        // valid string.
        mEndtitle.setText(!Utils.isStringValid(name) ? getSpecificName() : name);
        
        mInfoTextView.setTextColor(mFieldInfosColor);
        mInfoTextView.setTextSize(mFieldInfosSize);
        mInfoTextView.setTypeface(mFieldInfosTypeface);
        
        this.setGravity(RelativeLayout.CENTER_VERTICAL);
        
        View separator = (View) findViewById(R.id.profile_field_infos_separator);
        separator.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
        
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
	}
	
	public void initFieldWithData(String data)
	{
		if (mInfoTextView != null)
		{
			// Non-dropdown data is shown exactly as given.
			if (mFieldType != SettingsConstants.ProfileFieldType.DROPDOWN){
				mInfoTextView.setText(data);
			} else {
				int index = 0;
				try
				{
					// Text that is not an integer is logged and leaves the value line unchanged.
					index = Integer.parseInt(data);
					// An index at or past the end of the choices also leaves the text unchanged:
					// with three choices, "2" shows the third one and "3" changes nothing.
					if (index >= Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex).length) return;
				}
				catch (Exception e) {
					GBLog.e(TAG, e.toString());
					return;
				}
				String choice = Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex)[index];
				mInfoTextView.setText(choice);
			}
		}
	}

    public String getSpecificName(){
        String name = "";
        // Only NAME, DESCRIPTION and LOCATION have a fallback label; any other type gives an empty
        // string.
        switch (mFieldType) {
            case NAME:
                name = Languages.getName();
                break;
            case DESCRIPTION:
                name = Languages.getEventDescriptionTitle();
                break;
            case LOCATION:
                name = Languages.getLocation();
                break;
        }
        return name;
    }


    @Override
    public void setFieldClickable(String profileId) {

        // The phone check runs first, so text that passes both checks dials instead of mailing,
        // and text that passes neither gets no listener.
        if(Utils.isPhone(mInfoTextView.getText().toString())) {
                    this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The number is read again at tap time, so it matches whatever the label shows
                    // then.
                    IntentUtils.dialNumber(getContext(), mInfoTextView.getText().toString());
                }
            });
        } else if (Utils.isEmail(mInfoTextView.getText().toString())){
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentUtils.sendMail(getContext(),"","", mInfoTextView.getText().toString());
                }
            });
        }
    }

	private void setupLayoutDirection(boolean isRtl){
        mInfoTextView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
	}
}
