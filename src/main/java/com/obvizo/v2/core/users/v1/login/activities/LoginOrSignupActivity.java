/*
 * Hosts the login and sign-up flow in one container. onCreate picks the first fragment: the
 * next-step profile form if the saved user still needs an update, otherwise the first step.
 * Fragments report back through the listener callbacks here. A successful request either pushes
 * the next-step form onto the back stack or ends the activity with RESULT_OK. Whether a next step
 * exists is decided once, from the profile section settings.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.migrantes.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.v1.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoginOrSignupActivity extends FragmentActivity implements GBApiUserManager.GBApiUserListener, GBApiUserManager.GBSocialLoginApiUserListener {

	private static final String EXTRA_IS_SIGNUP = "isSignUp";

	private String mProfileSectionId;
	private boolean mIsSignUp;
	private boolean mHasNextStep;

	public static void startActivity(Activity activity, boolean isSignUp) {
		Intent intent = new Intent(activity, LoginOrSignupActivity.class);
		// The flag chooses sign-up over login; onCreate reads it with false as the default.
		intent.putExtra(EXTRA_IS_SIGNUP, isSignUp);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		mProfileSectionId = Settings.getProfileSectionId();
		mIsSignUp = getIntent().getBooleanExtra(EXTRA_IS_SIGNUP, false);
		// A next step exists only when a profile section is configured and has at least one
		// required field that is visible and is not a name field.
		mHasNextStep = Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId);

		// On recreation the fragment manager restores the current fragment, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = GBAppUser.instance().needsUpdate()
					? LoginNextStepFragment.newInstance(mProfileSectionId, GBAppUser.instance())
					: new LoginOrSignupFirstStepFragment(mIsSignUp, mHasNextStep);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	private boolean hasRequiredFields(String sectionId) {
		// Stops at the first qualifying field. With zero fields the loop never runs and the result
		// is false.
		for (int i = 0; i < Settings.getGbsettingsSectionsFieldsCount(sectionId); i++) {
			if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, i) &&
					Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i) != SettingsConstants.ProfileFieldType.NAME &&
					Settings.getGbsettingsSectionsFieldsState(sectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
				return true;
			}
		}
		return false;
	}

	private void showNextStep(Fragment fragment) {
		// addToBackStack lets the back button return to the previous step.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
	}

	@Override
	public void onRequestSuccess() {
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
		// Only a sign-up from the first step that did not leave the user logged in moves on,
		// carrying the entered name, login and password. A plain login, for example, finishes at
		// once.
		if (current instanceof LoginOrSignupFirstStepFragment && mIsSignUp && mHasNextStep && !GBApiUserManager.instance().isLoggedIn()) {
			LoginOrSignupFirstStepFragment firstStep = (LoginOrSignupFirstStepFragment) current;
			showNextStep(LoginNextStepFragment.newInstance(mProfileSectionId, firstStep.getName(), firstStep.getLogin(), firstStep.getPassword()));
		} else {
			// Every other success, including one from the next-step form, closes the flow.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onRequestFailed(String error) {
	}

	@Override
	public void onSocialRequestSuccess(boolean needsUpdate) {
		// When the social login flags a needed update, the next step edits the user already held
		// by GBAppUser.
		if (needsUpdate) {
			showNextStep(LoginNextStepFragment.newInstance(mProfileSectionId, GBAppUser.instance()));
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onSocialRequestFailed() {
	}
}
