/*
 * Hosts a section's push screen, showing either the push settings or the classic push list. The
 * static launcher packs the section id and a settings flag into the intent, and onCreate reads
 * both back to choose which fragment fills the container. Forward and back moves use lateral slide
 * animations.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushsListClassicFragment;

public class ProfilePushsListActivity extends FragmentActivity {

	public static void startActivity(Context context, String sectionId, boolean openSettings) {
		Intent intent = new Intent(context, ProfilePushsListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("openSettings", openSettings);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK. The transition override below applies only when an Activity is
		// at hand.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (context instanceof Activity)
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_pushs_list_activity);

		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the existing fragment, so a
		// fragment is added only on first creation. Without this check a second fragment would
		// stack in the container.
		if (fm.findFragmentById(R.id.container) == null) {
			String sectionId = getIntent().getStringExtra("sectionId");
			fm.beginTransaction()
					.add(R.id.container, getIntent().getBooleanExtra("openSettings", false)
							? ProfilePushSettingsFragment.newInstance(sectionId)
							: ProfilePushsListClassicFragment.newInstance(sectionId))
					.commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the back slide replaces the default transition of the finishing
		// activity.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
