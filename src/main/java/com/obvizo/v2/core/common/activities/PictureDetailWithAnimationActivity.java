/*
 * Shows one image full-screen over a dimmed black backdrop, growing it out of the screen rectangle
 * of the thumbnail that launched it and shrinking it back on close. startActivity packs the image
 * URL, the thumbnail's screen position and size, and the section id into the Intent, and turns off
 * the platform transition. On first creation, a one-shot pre-draw listener measures the laid-out
 * image view, stores offsets and scales in four fields, and runs runEnterAnimation. A tap or a
 * back press runs runExitAnimation with the same fields reversed, and the activity finishes only
 * when that animation ends. A long press offers to save the shown image to the gallery when the
 * section allows it, requesting storage permission first if needed.
 */
package com.obvizo.v2.core.common.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class PictureDetailWithAnimationActivity extends Activity {
	/**
	 * Pixel offsets from the full-size view's screen position to the thumbnail's, plus
	 * thumbnail-to-view size ratios, all shared by both animations. A thumbnail at left 40 with
	 * the view at x 0 gives mLeftDelta 40.
	 */
	private int mLeftDelta;
	private int mTopDelta;
	private float mWidthScale;
	private float mHeightScale;

	private TouchImageView mImageView;
	/**
	 * Kept as a field so both animations can change its alpha.
	 */
	private ColorDrawable mBackground;

	private String mSectionId;

	/**
	 * The argument order is top before left, unlike the extras below. Cancelling the pending
	 * transition right after starting lets only the custom enter animation show.
	 */
	public static void startActivity(Activity activity, String sectionId, int top, int left, int width, int height, String imageUrl) {
		Intent thisIntent = new Intent(activity, PictureDetailWithAnimationActivity.class);
		thisIntent.putExtra("image_url", imageUrl).putExtra("left", left).putExtra("top", top).putExtra("width", width).putExtra("height", height).putExtra("sectionId", sectionId);

		activity.startActivity(thisIntent);
		activity.overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail_with_animation);

		mImageView = (TouchImageView) findViewById(R.id.photo_image);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.main_container);

		Bundle bundle = getIntent().getExtras();
		String imageUrl = bundle.getString("image_url");
		final int thumbnailTop   = bundle.getInt("top");
		final int thumbnailLeft  = bundle.getInt("left");
		final int thumbnailWidth = bundle.getInt("width");
		final int thumbnailHeight= bundle.getInt("height");

		mSectionId = bundle.getString("sectionId");

		DataManager.instance().loadItemImage(imageUrl, mImageView, null);

		mBackground = new ColorDrawable(UiUtils.addOpacity(Color.BLACK, 0.7f));
		container.setBackground(mBackground);

		// On recreation the enter animation is not replayed, and the four animation fields keep
		// their zero defaults.
		if (savedInstanceState == null) {
			ViewTreeObserver observer = mImageView.getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removed at once so the measuring and the enter animation happen on the first
					// draw only.
					mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
					// Figure out where the thumbnail and full size versions are, relative to the screen and each other
					int[] screenLocation = new int[2];
					mImageView.getLocationOnScreen(screenLocation);

					mLeftDelta   = thumbnailLeft - screenLocation[0];
					mTopDelta    = thumbnailTop  - screenLocation[1];
					// Ratio of thumbnail size to laid-out view size, which is known here because
					// pre-draw follows layout. A 250 px thumbnail in a 1000 px view gives 0.25.
					mWidthScale  = (float) thumbnailWidth  / mImageView.getWidth();
					mHeightScale = (float) thumbnailHeight / mImageView.getHeight();

					runEnterAnimation();

					// Returning true lets this frame draw.
					return true;
				}
			});
		}

		TouchImageView.ImageTouchListener listener = new TouchImageView.ImageTouchListener() {
			@Override
			public void setOnLongPress() {
				// The save dialog is offered only when the section's save-image setting is on.
				if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
					showAlertDialog(PictureDetailWithAnimationActivity.this);
				}
			}

			@Override
			public void setOnClick() {
				// finish is deferred until the image has shrunk back onto the thumbnail.
				runExitAnimation(new Runnable() {
					public void run() {
						finish();
					}
				});
			}
		};

		mImageView.setListener(listener);
	}

	public void runEnterAnimation() {
		// Image and backdrop use the same 300 ms, so they move together.
		final long mDuration = 300;
		// Passing true makes the set's DecelerateInterpolator apply to every child animation.
		AnimationSet set = new AnimationSet(true);

		// With no pivot given, scaling is about the view's top-left corner, so translating by the
		// top and left deltas alone lines the image up with the thumbnail.
		ScaleAnimation scaleAnimation = new ScaleAnimation(mWidthScale, 1, mHeightScale, 1);
		scaleAnimation.setDuration(mDuration);

		TranslateAnimation translateAnimation = new TranslateAnimation(mLeftDelta, 0, mTopDelta, 0);
		translateAnimation.setDuration(mDuration);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1);
		alphaAnimation.setDuration(mDuration);

		set.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);

		mImageView.startAnimation(set);

		// Drives ColorDrawable.setAlpha, fading the backdrop in from 0 to 255.
		ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0, 255);
		bgAnim.setDuration(mDuration);
		bgAnim.start();
	}

	public void runExitAnimation(final Runnable endAction) {
		final long mDuration = 300;
		AnimationSet set = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1, mWidthScale, 1, mHeightScale);
		scaleAnimation.setDuration(mDuration);

		TranslateAnimation translateAnimation = new TranslateAnimation(0, mLeftDelta, 0, mTopDelta);
		translateAnimation.setDuration(mDuration);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
		alphaAnimation.setDuration(mDuration);

		set.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimation);
		set.addAnimation(alphaAnimation);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				endAction.run();
			}
		});

		mImageView.startAnimation(set);

		// A single value animates from the current alpha, 255 after the enter animation, down to
		// 0.
		ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0);
		bgAnim.setDuration(mDuration);
		bgAnim.start();
	}

	@Override
	public void onStart() {
		super.onStart();

		GBApplication.incrementCounter();

		//----- Stats tracking
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			// Started only when not already tracking.
			StatsManager.getInstance().startTracking();
		}

		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageView("PhotoDetail");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop() {
		// Decremented before the check so this activity no longer counts; stats tracking stops
		// when the counter reports 0.
		GBApplication.decrementCounter();

		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}

		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Back uses the same animated close as a tap instead of finishing at once.
		runExitAnimation(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Every finish path, including the deferred one after the exit animation, cancels the
		// platform close transition.
		super.finish();
		overridePendingTransition(0, 0);
	}

	private void showAlertDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setCancelable(true);
		builder.setMessage(Languages.getSavePictureInGallery());
		builder.setPositiveButton(getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				saveImageToGallery();
			}
		});
		builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}

	private void saveImageToGallery() {
		if (PermissionsUtils.isStoragePermissionGranted()) {
			Bitmap b;

			// No image has been loaded into the view, so there is nothing to save.
			if (mImageView.getDrawable() == null) {
				return;
			}

			if (mImageView.getDrawable() instanceof BitmapDrawable){
				b = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
			}
			else {
				Drawable drawable = mImageView.getDrawable();
				// Other drawable types are rendered into a new ARGB_8888 bitmap of the drawable's
				// intrinsic size.
				b = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				drawable.draw(new Canvas(b));
			}



			// The same millisecond timestamp string is passed as both string arguments.
			long current_time = System.currentTimeMillis();
			ImageUtils.insertImage(getContentResolver(), b, String.valueOf(current_time), String.valueOf(current_time));

		}
		else {
			// The result arrives in onRequestPermissionsResult, which retries the save when
			// permission is granted.
			PermissionsUtils.requestStoragePermissionFromActivity(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// storage permission request
			case 2: {
				// The save is retried only when exactly one result came back and it is granted;
				// anything else shows the storage-permission toast.
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					saveImageToGallery();
				}
				else {
					PermissionsUtils.showToastForStoragePermission();
				}
				break;
			}
			default:
				// Other request codes go to the default handling.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
