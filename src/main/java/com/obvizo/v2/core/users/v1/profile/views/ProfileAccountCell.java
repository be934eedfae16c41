/*
 * One row of a profile menu: a tinted icon, a title filling the remaining width and a counter
 * badge at the end, laid out right to left when the section asks for it. initUI builds the row
 * once. The refresh methods then change only the badge's text, visibility and colors, and they
 * return early if initUI has not run. The badge starts hidden, with white text on a red
 * background.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class ProfileAccountCell extends LinearLayout {

	private static final String TAG = ProfileAccountCell.class.getSimpleName();

	public enum BulletBgType {
		OVAL,
		RECTANGLE_ROUNDED
	}

	private TextView mTitle;
	private TextView mBullet;
	private GradientDrawable mBulletBackground;

	public ProfileAccountCell(Context context) {
		super(context);
	}

	/**
	 * Shorthand that uses a round badge background.
	 */
	public void initUI(Activity activity, String sectionId, String title, int iconRes) {
		initUI(activity, sectionId, title, iconRes, BulletBgType.OVAL);
	}

	/**
	 * Views are created from the activity passed in, while styling and direction come from the
	 * section's settings.
	 */
	public void initUI(Activity activity, String sectionId, String title, int iconRes, BulletBgType bulletBgType) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = UiUtils.convertDpToPixel(15);
		setPadding(padding, padding, padding, padding);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
		int textColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);

		ImageView icon = new ImageView(activity);
		icon.setImageDrawable(DataManager.getVectorDrawableFromResource(iconRes));
		// The icon takes the section's text color so it matches the title.
		icon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
		int iconSize = UiUtils.convertDpToPixel(24);
		LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
		iconParams.setMarginEnd(padding);
		addView(icon, iconParams);

		mTitle = new TextView(activity);
		mTitle.setText(title);
		mTitle.setTextColor(textColor);
		mTitle.setTextSize(Settings.getGbsettingsSectionsTextfontSize(sectionId));
		mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId)));
		// Zero width with weight 1 gives the title all the space between icon and badge, pushing
		// the badge to the end.
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		// The badge keeps this drawable in a field so refreshBulletUIColores can recolor it later
		// without rebuilding the badge.
		mBulletBackground = new GradientDrawable();
		if (bulletBgType == BulletBgType.RECTANGLE_ROUNDED) {
			mBulletBackground.setShape(GradientDrawable.RECTANGLE);
			mBulletBackground.setCornerRadius(UiUtils.convertDpToPixel(4));
		} else {
			mBulletBackground.setShape(GradientDrawable.OVAL);
		}
		mBulletBackground.setColor(Color.RED);
		mBullet = new TextView(activity);
		mBullet.setBackground(mBulletBackground);
		mBullet.setTextColor(Color.WHITE);
		mBullet.setTextSize(12);
		mBullet.setGravity(Gravity.CENTER);
		int bulletPadding = UiUtils.convertDpToPixel(6);
		// Vertical padding is half the horizontal padding, 3 dp against 6 dp, giving a flat shape
		// around short text.
		mBullet.setPadding(bulletPadding, bulletPadding / 2, bulletPadding, bulletPadding / 2);
		mBullet.setVisibility(View.GONE);
		addView(mBullet, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A count of zero or less hides the badge; a count of 5 shows "5".
	 */
	public void refreshUIWithBullet(int count) {
		refreshBulletUIText(count > 0 ? String.valueOf(count) : null);
	}

	/**
	 * Any text that Utils.isStringValid accepts is shown as is, so non-numeric labels work too;
	 * any other text hides the badge.
	 */
	public void refreshBulletUIText(String text) {
		if (mBullet == null)
			return;
		if (Utils.isStringValid(text)) {
			mBullet.setText(text);
			mBullet.setVisibility(View.VISIBLE);
		} else {
			mBullet.setVisibility(View.GONE);
		}
	}

	public void refreshBulletUIColores(String backgroundColor, String fontColor) {
		if (mBullet == null)
			return;
		// Color.parseColor throws IllegalArgumentException for a color string it cannot read. The
		// error is then logged and any color already applied stays, so a valid background with a
		// bad font color still changes the background.
		try {
			if (Utils.isStringValid(backgroundColor))
				mBulletBackground.setColor(Color.parseColor(backgroundColor));
			if (Utils.isStringValid(fontColor))
				mBullet.setTextColor(Color.parseColor(fontColor));
		} catch (IllegalArgumentException e) {
			GBLog.e(TAG, "wrong bullet colors " + backgroundColor + " " + fontColor);
		}
	}
}
