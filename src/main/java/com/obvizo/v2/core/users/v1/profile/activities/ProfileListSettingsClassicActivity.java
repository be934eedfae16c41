/*
 * Settings screen for a classic profile section: a vertical list of text cells under the navbar,
 * styled from the section settings. It offers push notifications when the section allows scheduled
 * pushes, logout, and account deletion after a yes/no confirmation. Logout and deletion share one
 * listener. On success it reopens the section's navigation and closes this screen; on failure it
 * shows a short error toast. Entering and leaving this screen use lateral slide animations.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class ProfileListSettingsClassicActivity extends GBNavbarActivity {

	private LinearLayout mList;

	public static void startActivity(Activity activity, String sectionId) {
		activity.startActivity(new Intent(activity, ProfileListSettingsClassicActivity.class).putExtra("sectionId", sectionId));
		// overridePendingTransition must follow startActivity to apply to this launch.
		activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mNavBar.setTitle(Languages.getSettings(), true);
		// The back button calls onBackPressed, so it gets the same backward animation as the
		// system back.
		mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mList = new LinearLayout(this);
		mList.setOrientation(LinearLayout.VERTICAL);
		// Top padding equal to the navbar height makes the first cell start below the navbar.
		mList.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);
		mList.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
		mContent.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The push cell appears only when the section allows scheduled pushes; logout and delete
		// are always added.
		if (Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId)) {
			addCell(Languages.getPushNotifications(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProfilePushsListActivity.startActivity(ProfileListSettingsClassicActivity.this, mSectionId, true);
				}
			});
		}

		addCell(Languages.getLogout(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout runs without confirmation, and the shared mUserListener handles the
				// result.
				GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this, mUserListener);
			}
		});

		addCell(Languages.getDeleteAccount(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion runs only after the user taps yes; no just closes the dialog.
				new AlertDialog.Builder(ProfileListSettingsClassicActivity.this)
						.setMessage(Languages.getDeleteAccount())
						.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GBApiUserManager.instance().doDelete(ProfileListSettingsClassicActivity.this, mUserListener);
							}
						})
						.setNegativeButton(Languages.getNo(), null)
						.show();
			}
		});
	}

	/**
	 * As a field initializer, this listener exists before onCreate builds the cells that use it.
	 */
	private final GBApiUserManager.GBApiUserListener mUserListener = new GBApiUserManager.GBApiUserListener() {
		@Override
		public void onRequestSuccess() {
			// On success the section's navigation is opened again and this screen is finished.
			GBLinkNavigationController.openSectionNavigation(ProfileListSettingsClassicActivity.this, mSectionId);
			finish();
		}

		@Override
		public void onRequestFailed(String error) {
			// Uses the application context, and shows only a generic error title, not the error
			// text.
			Toast.makeText(GBApplication.getAppContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
		}
	};

	private void addCell(String title, View.OnClickListener listener) {
		TextView cell = new TextView(this);
		// 15dp of padding on every side, converted to pixels.
		int padding = UiUtils.convertDpToPixel(15);
		cell.setPadding(padding, padding, padding, padding);
		cell.setText(title);
		cell.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
		cell.setTextSize(Settings.getGbsettingsSectionsTextfontSize(mSectionId));
		cell.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
		// Right-to-left sections align the cell text to the right.
		cell.setGravity(Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.RIGHT : Gravity.LEFT);
		cell.setOnClickListener(listener);
		mList.addView(cell);

		View separator = new View(this);
		separator.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId));
		// Every cell, including the last, is followed by a 1-pixel separator.
		mList.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super, so the backward animation replaces the default one for the finishing
		// activity.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
