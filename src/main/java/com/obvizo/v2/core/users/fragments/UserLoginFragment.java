/*
 * Base class for login screens shown inside a section. It starts a login through GBApiUserManager
 * with itself as the listener. On success it either tells the host listener or, when there is
 * none, replaces itself with the section once a user is logged in. The same check runs on every
 * resume, so a login completed elsewhere also opens the section.
 */
package com.obvizo.v2.core.users.fragments;

import android.graphics.Color;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.SettingsConstants;

public abstract class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener {

    public interface GBUserApiLoginListener {
        void loginSuccessful();
    }

    protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    protected boolean mShowFragmentNavbar = false;
    protected GBUserApiLoginListener mGBUserApiLoginListener;

    protected boolean showSkipButton(SettingsConstants.ModuleType sectionType) {
        // The skip button is hidden only for the two profile module types and shown for all
        // others.
        return sectionType != SettingsConstants.ModuleType.PROFILE && sectionType != SettingsConstants.ModuleType.PROFILE_COMMERCE;
    }

    protected void doLogin(String login, String password) {
        // The outcome comes back to this fragment through onRequestSuccess or onRequestFailed.
        GBApiUserManager.instance().doInternLogin(getActivity(), login, password, this);
    }

    @Override
    public void onRequestSuccess() {
        if (mGBUserApiLoginListener != null) {
            mGBUserApiLoginListener.loginSuccessful();
        } else {
            // With no host listener, the fragment stands in for the section and swaps to it.
            showSectionIfLoggedIn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a host listener handles navigation, the automatic swap is skipped.
        if (mGBUserApiLoginListener == null) {
            showSectionIfLoggedIn();
        }
    }

    // Shown in place of a section that needs a user: the section itself once the user is logged in (signed up elsewhere)
    private void showSectionIfLoggedIn() {
        // The instanceof check makes this do nothing when the fragment is detached or hosted by
        // another activity type.
        if (GBApiUserManager.instance().isLoggedIn() && getActivity() instanceof RootActivity) {
            ((RootActivity) getActivity()).showSection(mSectionId, -1);
        }
    }

    @Override
    public void onRequestFailed(String error) {
    }
}
