/*
 * Runs the login screen as a standalone activity. Callers start it for a result from a fragment.
 * onCreate shows UserLoginSocialFragment for the profile section, with this activity registered as
 * its listener. When that fragment reports success, loginSuccessful returns RESULT_OK and closes
 * the activity.
 */
package com.obvizo.v2.core.users.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserLoginSocialFragment;
import com.obvizo.v2.data.Settings;

public class GBLoginActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener {

	/**
	 * Starting through the fragment makes the result arrive in that fragment's onActivityResult
	 * with requestCode. The activity argument is only used to build the Intent.
	 */
	public static void startActivityFromFragment(Activity activity, Fragment fragment, int requestCode) {
		fragment.startActivityForResult(new Intent(activity, GBLoginActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, UserLoginSocialFragment.newInstance(Settings.getProfileSectionId(), this, true))
					.commit();
		}
	}

	@Override
	public void loginSuccessful() {
		// Leaving any other way, for example with back, keeps Android's default RESULT_CANCELED,
		// so the caller can tell a real login apart.
		setResult(RESULT_OK);
		finish();
	}
}
