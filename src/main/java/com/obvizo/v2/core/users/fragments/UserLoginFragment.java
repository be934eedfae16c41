package com.obvizo.v2.core.users.fragments;

import android.graphics.Color;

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
        return sectionType != SettingsConstants.ModuleType.PROFILE && sectionType != SettingsConstants.ModuleType.PROFILE_COMMERCE;
    }

    protected void doLogin(String login, String password) {
        GBApiUserManager.instance().doInternLogin(getActivity(), login, password, this);
    }

    @Override
    public void onRequestSuccess() {
        if (mGBUserApiLoginListener != null) {
            mGBUserApiLoginListener.loginSuccessful();
        }
    }

    @Override
    public void onRequestFailed(String error) {
    }
}
