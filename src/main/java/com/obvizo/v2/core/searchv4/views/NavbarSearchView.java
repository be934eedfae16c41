/*
 * Search bar that inflates a text field with a clear cross, styles both from section settings, and
 * turns key presses, clicks and focus changes into calls on an OnSearchListener. initUI must run
 * after construction and before use, because it installs every listener and stores the section id
 * under which searches are recorded. Pressing Enter records the trimmed text in
 * RecentSearchManager and, when that text is not empty, passes it to the listener and hides the
 * keyboard. The cross clears the field, refocuses it, toggles the soft keyboard and reports focus
 * as gained.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

public class NavbarSearchView extends RelativeLayout implements View.OnClickListener {
	
	private EditText		mEditText;
	private ImageView mCrossImage;
	private OnSearchListener	mOnSearchListener;
	private String mSectionId;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public NavbarSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}
	
	public NavbarSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}
	
	public NavbarSearchView(Context context) {
		super(context);
		inflateLayout();
	}
	
	/**
	 * All three constructors call this; inflating with attachToRoot true makes the layout's
	 * children descendants of this view, so findViewById finds them here.
	 */
	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.search_navbar_view, this, true);
		
		mEditText = (EditText) findViewById(R.id.et_search_navbar);
		mCrossImage = (ImageView)findViewById(R.id.iv_search_cross);
	}
	
	public void initUI(String sectionId, OnSearchListener searchListener) {
		mSectionId = sectionId;
		mOnSearchListener = searchListener;

		int textColor = Settings.getGbsettingsSectionsSearchSearchbarTintcolor(sectionId);
		// The hint is drawn from the same tint as the text, passed through addOpacity with 0.2.
		int hintColor = UiUtils.addOpacity(textColor, 0.2f);
		
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the keyboard, while the listener is told of both gains and
				// losses.
				if (!hasFocus) {
					UtilsSearch.hideKeyboard(v);
				}
				if (mOnSearchListener != null) {
					mOnSearchListener.onSearchFocusChanged(hasFocus);
				}
			}
		});
		
		// Tapping a field that already has focus raises no focus change, so the click re-reports
		// the current focus state.
		mEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnSearchListener != null) {
					mOnSearchListener.onSearchFocusChanged(v.hasFocus());
				}
			}
		});
		
		mEditText.setHintTextColor(hintColor);
		mEditText.setHint(Languages.getSearchPlaceholder());
		mEditText.setTextColor(textColor);
		
		mEditText.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_UP of Enter runs a search, so one key press gives one search;
				// returning true consumes that event, while the ACTION_DOWN is left unconsumed.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					executeSearch();
					return true;
				}
				return false;
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE keeps the cross's space in the layout, so the field
				// does not shift as text appears.
				if (s.toString().isEmpty()) {
					mCrossImage.setVisibility(View.INVISIBLE);
				} else {
					mCrossImage.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mCrossImage.setContentDescription(Languages.getAccessibilityCustomSearchClearButton());
		mCrossImage.setOnClickListener(this);
		mCrossImage.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
		// The cross starts hidden to match the empty field.
		mCrossImage.setVisibility(View.INVISIBLE);
	}

	public void executeSearch() {
		String sentSearch = getSearchedText();
		// The text is recorded before the emptiness check, so putSearch receives even an empty
		// string; only the listener call and the keyboard hiding need a listener and non-empty
		// text.
		RecentSearchManager.getInstance().putSearch(mSectionId, sentSearch);
		if (mOnSearchListener != null && !getSearchedText().isEmpty()) {
			mOnSearchListener.onSearchPressed(sentSearch);
			UtilsSearch.hideKeyboard(NavbarSearchView.this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mCrossImage) {
			mEditText.setText("");
			mEditText.requestFocus();
			mEditText.setSelected(true);
			
			InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			// Toggles the soft keyboard with SHOW_FORCED after the field has been refocused.
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			
			if (mOnSearchListener != null) {
				mOnSearchListener.onSearchFocusChanged(true);
			}
		}
	}

	public String getSearchedText() {
		// Trimmed, so input such as "  " counts as empty in executeSearch.
		return mEditText.getText().toString().trim();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// When the hardware keyboard is reported hidden, the listener is told that focus was lost.
		if (mOnSearchListener != null && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			mOnSearchListener.onSearchFocusChanged(false);
		}
	}

	public void setSearchKeyword(String searchedText) {
		mEditText.setText(searchedText);
		// Puts the cursor after the last character; searchedText must not be null, since its
		// length is read.
		mEditText.setSelection(searchedText.length());
	}

	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Same steps as the cross click, except that the listener is not notified and no hide flag is
	 * passed to the keyboard toggle.
	 */
	public void resetEditTextWithFocus() {
		mEditText.setText("");
		mEditText.requestFocus();
		mEditText.setSelected(true);
		InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	public static interface OnSearchListener {
		public void onSearchPressed(String sentSearch);
		
		public void onSearchFocusChanged(boolean hasFocus);
	}
}
