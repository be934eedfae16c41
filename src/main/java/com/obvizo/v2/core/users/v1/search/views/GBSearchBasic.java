/*
 * A search field view that wraps one EditText inflated from search_field_basic. initField runs
 * super.initField and then reads the inherited field type and colours to style the edit text,
 * choose its input mode and set a hint taken from settings or from getSpecificName.
 * getFieldDataAsSimpleString returns the typed text and also stores it, so that
 * recoverLastSelection can put it back later. initField must run before the other methods, because
 * it is where mBasicEditText is assigned.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBSearchBasic extends GBSearch {
	
	/**
	 * Raw text from the last getFieldDataAsSimpleString call. It stays null until the first read,
	 * so recoverLastSelection does nothing before then.
	 */
	private String lastValue;
	private EditText mBasicEditText;
	
	public GBSearchBasic(Context context) {
		super(context);
		// attachToRoot is true, so the layout's views become children of this view and
		// findViewById in initField can find the edit text.
		LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
		lastValue = null;
	}
	
	public GBSearchBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
		lastValue = null;
	}
	
	public GBSearchBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
		lastValue = null;
	}
	
	@Override
	public void initField(String sectionIndex, String profilSectionIndex, int fieldIndex) {
		super.initField(sectionIndex, profilSectionIndex, fieldIndex);
		
		// The edit text is looked up here rather than in the constructors, so initField must be
		// called before getFieldDataAsSimpleString or recoverLastSelection.
		mBasicEditText = (EditText) findViewById(R.id.form_field_singleline_edittext);
		mBasicEditText.setTextColor(mFieldTextColor);
		mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));
		
		setEditTextInput();
		
		// A missing or invalid configured name falls back to a type-based hint. For example, an
		// unnamed NAME field gets Languages.getName(), and an unnamed PHONE field gets "".
		String name = Settings.getGbsettingsSectionsFieldsName(profilSectionIndex, fieldIndex);
		if(!Utils.isStringValid(name)) {
			name = getSpecificName();
		}
		
		mBasicEditText.setHint(name);
		
	}
	
	/**
	 * Set the input attributes depending on the field type
	 */
	private void setEditTextInput() {
		// Only NUMBER, PHONE, MAIL and NAME change the input type. TEXT and LOCATION keep the
		// layout's input type and are only forced onto one line, and any other type, such as
		// DESCRIPTION, leaves the edit text as inflated.
		switch (mFieldType) {
		case NUMBER:
			// The signed and decimal flags let the keyboard offer a minus sign and a separator. A
			// comma typed here is turned into a dot in getFieldDataAsSimpleString.
			mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case PHONE:
			mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case MAIL:
			mBasicEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case NAME:
			mBasicEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		case PARAGRAPH:
			// The paragraph box is multi-line and at least two lines tall, with text starting at
			// the top. IME_FLAG_NO_ENTER_ACTION makes Enter insert a newline instead of running an
			// editor action.
			mBasicEditText.setSingleLine(false);
			mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			mBasicEditText.setMinLines(2);
			mBasicEditText.setGravity(Gravity.TOP);
			
			RelativeLayout.LayoutParams lparam = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
			// A subject of 0 removes the CENTER_VERTICAL rule, so the taller box is no longer
			// centred. setMinimumHeight(0) then drops this view's minimum height so that its
			// height follows the content.
			lparam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			mBasicEditText.setLayoutParams(lparam);
			RelativeLayout.LayoutParams lparamMarginHorizontal = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
			lparamMarginHorizontal.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			this.setMinimumHeight(0);
			break;
		case TEXT:
		case LOCATION:
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		// The raw text is stored before any comma replacement, so recoverLastSelection restores
		// exactly what was typed.
		String data = mBasicEditText.getText().toString();
		lastValue = data;
		
		switch (mFieldType) {
		case NUMBER:
			// Every comma becomes a dot. For example, "3,5" is returned as "3.5" and "1,000,5" as
			// "1.000.5".
			return data.replace(",", ".");
			
		default:
			return data;
		}
	}
	
	@Override
	public void recoverLastSelection()  {
		if(lastValue != null) { mBasicEditText.setText(lastValue);}
	}
	
	/**
	 * Returns "" for any type other than NAME, LOCATION and DESCRIPTION, which leaves the hint
	 * empty.
	 */
	public String getSpecificName() {
		String name;
		switch (mFieldType) {
		case NAME:
			name = Languages.getName();
			break;
		case LOCATION:
			name = "Location";
			break;
		case DESCRIPTION:
			name = Languages.getEventDescriptionTitle();
			break;
		default:
			name = "";
			break;
		}
		return name;
	}
	
}
