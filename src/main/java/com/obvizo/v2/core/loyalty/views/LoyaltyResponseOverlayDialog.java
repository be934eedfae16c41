/*
 * Shows a short message with a tinted check icon on top of the blurred loyalty overlay, taking its
 * background colour, font and icon colour from the section's settings. The static showDialog
 * builds the dialog, runs initUI so the screenshot and settings are captured, and shows it at once
 * or after a delay. Once created, the dialog dismisses itself after 4 seconds, unless onStop runs
 * first and cancels that pending dismissal.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class LoyaltyResponseOverlayDialog extends BaseLoyaltyOverlayDialog {

	private static final String TAG = LoyaltyResponseOverlayDialog.class.getSimpleName();

	private String mMessage;
	private Handler mAutoDismissHandler;
	private Runnable mAutoDismissRunnable;

	public LoyaltyResponseOverlayDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated with no parent and then placed into the base center container,
		// which exists only after super.onCreate, so that call has to come first.
		ViewGroup responseContainer = (ViewGroup) LayoutInflater.from(getContext())
				.inflate(R.layout.loyalty_punch_response_overlay, null);
		setCenterContent(responseContainer);

		GBTextView message = (GBTextView) responseContainer.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage);
		// A null message leaves whatever text the layout defines.
		if (mMessage != null) {
			message.setText(mMessage);
		}

		message.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensResultTextfont(getSectionId()));

		Bitmap icon = UiUtils.drawableToBitmap(
				DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));

		int iconColor = Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId());

		Bitmap coloredIcon = UiUtils.createColoredBitmap(icon, iconColor);

		// Looked up on the dialog rather than on responseContainer; this works because
		// setCenterContent has already attached the container to the dialog's views.
		ImageView ivIcon = (ImageView) findViewById(R.id.ivLoyaltyPunchResponseIcon);
		ivIcon.setImageBitmap(coloredIcon);

		mAutoDismissHandler = new Handler();
		mAutoDismissRunnable = new Runnable() {
			@Override
			public void run() {
				// Clearing both fields before dismiss makes a later onStop skip its
				// removeCallbacks, since the runnable has already run.
				if (isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null) {
					mAutoDismissRunnable = null;
					mAutoDismissHandler = null;
					dismiss();
				}
			}
		};
		mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
	}

	/**
	 * mMessage is stored after the base initUI, which is fine because onCreate reads it only when
	 * the dialog is first shown.
	 */
	public Dialog initUI(Activity context, String message, String sectionId,
						 OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {

		int backgroundColor = Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId);
		initUI(context, sectionId, backgroundColor, onLoyaltyOverlayDialogFinish);
		mMessage = message;
		return this;
	}

	public static Dialog showDialog(final Activity context, String message, String sectionId,
									OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
		return showDialog(context, message, sectionId, 0, onLoyaltyOverlayDialogFinish);
	}

	public static Dialog showDialog(final Activity context, String message, String sectionId, long delayed,
									OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
		if (context == null) {
			GBLog.e(TAG, "Impossible to show dialog: no activity attached");
			return null;
		}

		final LoyaltyResponseOverlayDialog dialog = new LoyaltyResponseOverlayDialog(context);
		dialog.initUI(context, message, sectionId, onLoyaltyOverlayDialogFinish);

		// Example: a delay of 0 or any negative value shows the dialog immediately; a delay of 500
		// shows it half a second later, unless by then the activity is finishing or the dialog is
		// already showing. The dialog is returned either way, possibly before it is visible.
		if (delayed <= 0) {
			dialog.show();
		}
		else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dialog != null && !dialog.isShowing() && !context.isFinishing()) {
						dialog.show();
					}
				}
			}, delayed);
		}
		return dialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the 4 second dismissal when the dialog stops first, so the runnable does not run
		// against a closed dialog.
		if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
			mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
			mAutoDismissHandler = null;
			mAutoDismissRunnable = null;

		}
	}
}
