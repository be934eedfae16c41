/*
 * Icon button for one social account link. In view mode a click passes the stored link to the
 * listener; in edit mode it opens a dialog where the link can be typed, and the result is kept
 * here for reading through getAccountUrl. The icon is tinted with the on color while a link is set
 * and with the off color otherwise.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

public class GBSocialAccountButton extends ImageView implements View.OnClickListener {

	public interface SocialButtonListener {
		void onSocialButtonClick(String socialLink);
	}

	private int mOnColor;
	private int mOffColor;
	private String mAccountUrl;
	private boolean mEditMode;
	private String mSocialService;
	private SocialButtonListener mListener;

	public GBSocialAccountButton(Context context) {
		super(context);
	}

	/**
	 * The click listener is registered here, so clicks do nothing until this runs. The icon is
	 * fetched at 36 dp square.
	 */
	public void initUI(String iconUrl, int onColor, int offColor, String accountUrl, boolean editMode, String socialService, SocialButtonListener listener) {
		mOnColor = onColor;
		mOffColor = offColor;
		mAccountUrl = accountUrl;
		mEditMode = editMode;
		mSocialService = socialService;
		mListener = listener;

		int size = UiUtils.convertDpToPixel(36);
		Drawable icon = DataManager.instance().getSettingsDrawable(iconUrl, size, size);
		setImageDrawable(icon);
		setScaleType(ScaleType.FIT_CENTER);
		setMinimumWidth(size);
		setMinimumHeight(size);
		setContentDescription(socialService);
		setOnClickListener(this);
		refreshColor();
	}

	private void refreshColor() {
		// SRC_IN replaces the icon's colors with the tint while keeping its alpha, so the shape
		// stays and renders in one flat color.
		setColorFilter(Utils.isStringValid(mAccountUrl) ? mOnColor : mOffColor, PorterDuff.Mode.SRC_IN);
	}

	public String getAccountUrl() {
		return mAccountUrl;
	}

	public String getSocialService() {
		return mSocialService;
	}

	@Override
	public void onClick(View v) {
		// In view mode a click with an empty link does nothing.
		if (!mEditMode) {
			if (mListener != null && Utils.isStringValid(mAccountUrl))
				mListener.onSocialButtonClick(mAccountUrl);
			return;
		}

		final EditText input = new EditText(getContext());
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		input.setHint("https://");
		if (mAccountUrl != null)
			input.setText(mAccountUrl);
		new AlertDialog.Builder(getContext())
				.setTitle(mSocialService)
				.setView(input)
				.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves the link as it was. OK stores the trimmed text without
						// checking it is a URL, and clearing the text turns the icon to the off
						// color.
						mAccountUrl = input.getText().toString().trim();
						refreshColor();
					}
				})
				.setNegativeButton(Languages.getCancel(), null)
				.show();
	}
}
