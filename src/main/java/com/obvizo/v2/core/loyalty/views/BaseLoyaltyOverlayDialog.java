/*
 * Shows a full-screen translucent dialog whose root background is a blurred screenshot of the
 * calling activity, tinted by a semi-transparent colour layer, with a central slot that subclasses
 * fill through setCenterContent. Subclasses call initUI before the dialog is shown, because
 * onCreate reads the colour and the bitmap that initUI stores. A tap anywhere on the root
 * dismisses the dialog, and the dismiss listener then notifies OnLoyaltyOverlayDialogFinish after
 * a 400 ms delay.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.Blur;

public class BaseLoyaltyOverlayDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	private static final String TAG = BaseLoyaltyOverlayDialog.class.getSimpleName();
	private String mSectionId;
	private ViewGroup mCenterContainer;
	private ViewGroup mBackgroundContainer;
	private int mBackgroundColor = Color.WHITE;
	private Bitmap mBlurredBackgroundBitmap;

	private Activity mActivity;

	private OnLoyaltyOverlayDialogFinish mOnLoyaltyOverlayDialogFinish;

	public BaseLoyaltyOverlayDialog(Context context) {
		// The translucent no-title theme lets the blurred screenshot fill the whole window; a
		// context that is not an activity leaves mActivity null until initUI supplies one.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		if (context instanceof Activity)
			mActivity = (Activity) context;
		getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_overlay_popup_base);

		setOnDismissListener(this);

		mBackgroundContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupBackground);
		mCenterContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupCenterContainer);

		// A bitmap already produced by initUI is reused here, so the screenshot is taken only
		// once; a new one is generated here only when none exists and an activity is known.
		if (mBlurredBackgroundBitmap == null && mActivity != null) {
			mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
		}
		else {
			GBLog.e(TAG, "Cannot generate blurred background because the context is not an activity");
		}

		if (mBlurredBackgroundBitmap != null) {
			BitmapDrawable bmpDrawable = new BitmapDrawable(getContext().getResources(), mBlurredBackgroundBitmap);
			View viewRoot = findViewById(R.id.layoutLoyaltyOverlayBaseRoot);
			viewRoot.setBackground(bmpDrawable);
		}

		// The tint sits over the blurred root at 70% opacity, so with the default white the blur
		// still shows through a light wash.
		mBackgroundContainer.setBackgroundColor(mBackgroundColor);
		mBackgroundContainer.setAlpha(0.7f);
		findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setOnClickListener(this);
	}

	protected Dialog initUI(Activity context, String sectionId, int backgroundColor,
			OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
		mActivity = context;
		mSectionId = sectionId;
		mBackgroundColor = backgroundColor;
		mOnLoyaltyOverlayDialogFinish = onLoyaltyOverlayDialogFinish;

		// Taking the screenshot here, before show is called, captures the activity without the
		// dialog window on top of it.
		mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
		return this;
	}

	private Bitmap generateBlurBackground(Activity activity) {
		Bitmap blurredBackgroundBitmap;
		Bitmap screenShot = Blur.takeScreenshot(activity);
		blurredBackgroundBitmap = Blur.fastblur(getContext(), screenShot, 25);
		blurredBackgroundBitmap = Blur.fastblur(getContext(), blurredBackgroundBitmap, 25);
		return blurredBackgroundBitmap;
	}

	/**
	 * A null view is ignored; otherwise the new view replaces any earlier content. This works only
	 * after onCreate, since mCenterContainer is null before it.
	 */
	protected void setCenterContent(View v) {
		if (v != null) {
			mCenterContainer.removeAllViews();
			mCenterContainer.addView(v);
		}
	}

	public String getSectionId() {
		return mSectionId;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		if (mOnLoyaltyOverlayDialogFinish != null) {
			// The Handler binds to the looper of the thread calling onDismiss, and the callback
			// runs 400 ms after dismissal; the listener is read again when the delay ends.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mOnLoyaltyOverlayDialogFinish != null) {
						mOnLoyaltyOverlayDialogFinish.onDialogAnimFinished(true);
					}
				}
			}, 400);
		}
	}

	/**
	 * Fired once per dismissal, and this class always passes true.
	 */
	public interface OnLoyaltyOverlayDialogFinish {
		void onDialogAnimFinished(boolean success);
	}
}
