/*
 * Builds a login screen that combines a username and password form with optional Apple, Facebook
 * and Twitter sign-in, a signup link, a terms link and a skip button, all styled from Settings
 * values. onCreateView inflates the layout, styles every element and wires each click handler.
 * Results come back either through the inherited onRequestSuccess and onRequestFailed, or through
 * onSocialRequestSuccess and onSocialRequestFailed, which GBApiUserManager calls on this fragment
 * as its social listener. hasNextStep reads the profile section id captured in onCreateView and
 * decides whether each social login uses its mandatory-fields variant. Twitter returns no
 * callback: a click sets mSignUpWithTwitter, and onResume then finishes the API login.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAppleLoginButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * This fragment is passed as the listener to the GBApiUserManager social login calls, so those
 * calls report back through onSocialRequestSuccess and onSocialRequestFailed below.
 */
public class UserLoginSocialFragment extends UserLoginFragment implements GBApiUserManager.GBSocialLoginApiUserListener {

    /**
     * Both fields are assigned in onCreateView and read by the login click listener, so they stay
     * null until the view has been created.
     */
    private EditText mEmailOrUsernameField, mPasswordField;
    /**
     * Captured once in onCreateView. If it is empty or otherwise not valid, hasNextStep returns
     * false and every social login uses the plain variant.
     */
    private String mProfileSectionId;
    /**
     * Set only by the Twitter button click and consumed by checkSocialConnectionState. It is
     * cleared there before the API call, so a later resume does not start the Twitter login a
     * second time.
     */
    private boolean mSignUpWithTwitter = false;

    public UserLoginSocialFragment() {
    }

    /**
     * The navbar flag is written both to the arguments, so recoverBundle can restore it, and
     * straight to the field. The listener is kept only in the field.
     */
    public static UserLoginSocialFragment newInstance(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
        UserLoginSocialFragment f = new UserLoginSocialFragment();

        Bundle args = f.createBundle(sectionId, -1);
        args.putBoolean("showFragmentNavbar", showFragmentNavbar);
        f.setArguments(args);
        // Setting the field directly makes the flag available even before recoverBundle has read
        // the arguments.
        f.mShowFragmentNavbar = showFragmentNavbar;
        f.mGBUserApiLoginListener = listener;
        return f;
    }

    @Override
    protected void recoverBundle(Bundle b) {
        super.recoverBundle(b);

        if (b != null) {
            mShowFragmentNavbar = b.getBoolean("showFragmentNavbar", false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is built first. The social layout is then attached to the content view
        // with attachToRoot true, and the rootView lookups that follow rely on that to find the
        // form, social and button views.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.login_view_social, getContentView(), true);

        // Read here rather than at click time. hasNextStep later uses this captured value inside
        // the click callbacks.
        mProfileSectionId = Settings.getProfileSectionId();

        //Login button
        GBButton loginBtn = rootView.findViewById(R.id.login_login_button);
        loginBtn.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));
        // Any styling exception is caught and logged, so a malformed login button setting does not
        // abort the rest of view creation.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(loginBtn).styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        } catch (Exception e) {
            GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login only starts when both values pass Utils.isStringValid. Otherwise each
                // invalid field is animated on its own and one toast is shown. For example, a
                // username "ann" with an empty password animates only the password field.
                String username = mEmailOrUsernameField.getText().toString();
                String password = mPasswordField.getText().toString();

                if (Utils.isStringValid(username) && Utils.isStringValid(password)) {
                    doLogin(username, password);
                } else {
                    if (!Utils.isStringValid(username))
                        LoginUtils.animateFieldError(mEmailOrUsernameField, -1, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(password))
                        LoginUtils.animateFieldError(mPasswordField, -1, EDITTEXT_BORDER_COLOR, true);
                    Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When the fragment navbar is shown, the container is padded down by the navbar height
        // plus the common padding so its content starts below the navbar. Otherwise the navbar is
        // hidden and no padding is added.
        if (mShowFragmentNavbar) {
            rootView.findViewById(R.id.login_container).setPadding(0, mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding), 0, 0);
        } else {
            mNavbar.setVisibility(View.GONE);
        }

        //background
        ImageView mainBgView = mRootView.findViewById(R.id.main_background);

        int loginBgColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A transparent setting is replaced with white, so the plain-color fallback of the
        // background never ends up transparent.
        loginBgColor = loginBgColor == Color.TRANSPARENT ? Color.WHITE : loginBgColor;

        Drawable bgImage = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());
        Drawable bgDrawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), loginBgColor);

        // The effect image is drawn as the ImageView's content, above the gradient-or-color
        // drawable that is set as its background.
        mainBgView.setImageDrawable(bgImage);
        mainBgView.setBackground(bgDrawable);

        //Baseline texview
        String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline view is only made visible and styled when the setting holds a valid string.
        // Otherwise it keeps its layout state.
        if (Utils.isStringValid(baseline)) {
            TextView baselineTextview = rootView.findViewById(R.id.login_baseline);
            baselineTextview.setVisibility(View.VISIBLE);
            baselineTextview.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
            baselineTextview.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
            baselineTextview.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
            baselineTextview.setText(baseline);
        }

        //Logo or title
        final String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
        final String title = Settings.getGbsettingsLoginTitle();

        // A valid logo URL wins over the title, and the title is only used when there is no logo.
        // When neither is valid, both views stay as the layout declares them.
        if (Utils.isStringValid(logoUrl)) {
            ImageView logoImgView = rootView.findViewById(R.id.login_logo);
            logoImgView.setVisibility(View.VISIBLE);
            logoImgView.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl));
        } else if (Utils.isStringValid(title)) {
            GBTextView titleTextview = rootView.findViewById(R.id.login_title);
            titleTextview.setVisibility(View.VISIBLE);
            titleTextview.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());

            GBSettingsGradient titlefontcolorgradient = Settings.getGbsettingsLoginTitlefontColorgradient();
            // The gradient is applied only when it is enabled. Otherwise the title keeps the
            // styling from setGBSettingsFont alone.
            if (titlefontcolorgradient.isEnabled()) {
                titleTextview.setGBSettingsGradient(titlefontcolorgradient);
            }

            titleTextview.setText(title);
        }

        //Fields  style
        mEmailOrUsernameField = rootView.findViewById(R.id.login_username_edit);
        mEmailOrUsernameField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mEmailOrUsernameField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mEmailOrUsernameField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mEmailOrUsernameField.setHintTextColor(Color.GRAY);
        mEmailOrUsernameField.setHint(Languages.getUserNameOrEmail());

        // When autofill is on, the field is prefilled with the last valid login that
        // GBApiUserManager returns.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mEmailOrUsernameField.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        mPasswordField = rootView.findViewById(R.id.login_password_edit);
        mPasswordField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPasswordField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPasswordField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPasswordField.setHintTextColor(Color.GRAY);
        mPasswordField.setHint(Languages.getPassword());

        //forgot pass button
        Button forgotPassBtn = rootView.findViewById(R.id.login_forgot_pass_button);
        forgotPassBtn.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        // Removing the background makes the button render as plain text in the login text color.
        forgotPassBtn.setBackground(null);
        forgotPassBtn.setText(Languages.getForgotPassword());
        forgotPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });

        //Or separator between account credentials form and social buttons
        //right and left line
        rootView.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        rootView.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        //or text
        TextView orTextView = rootView.findViewById(R.id.login_or_text);
        orTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orTextView.setText(Languages.getOr());

        //Social login
        //Apple
        if (GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            GBAppleLoginButton gbAppleLoginButton = rootView.findViewById(R.id.view_apple_signin);
            gbAppleLoginButton.setVisibility(View.VISIBLE);
            gbAppleLoginButton.initUI(Settings.getGbsettingsLoginLoginapplebuttontype(), Settings.getGbsettingsLoginLoginApplebuttonborderenabled());
            gbAppleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sandbox builds show a toast instead of starting Apple sign-in.
                    if (GBApplication.isSandboxApp()) {
                        Utils.showSandboxDisableFeatureToast();
                    } else {
                        // Each click observes a fresh LiveData with this fragment as the lifecycle
                        // owner. Every state other than SUCCESS takes the failure branch. On
                        // success with a next step, the manager's needs-update value decides
                        // between opening signup and finishing; without a next step,
                        // onRequestSuccess is called. On failure, the manager's error value goes
                        // to onRequestFailed only when there is no next step.
                        GBAppleSigninManager.getInstance().startAppleSignin(hasNextStep()).observe(UserLoginSocialFragment.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
                            @Override
                            public void onChanged(GBAppleSigninManager.AppleSigninState appleSigninState) {
                                if (appleSigninState == GBAppleSigninManager.AppleSigninState.SUCCESS) {
                                    if (hasNextStep()) {
                                        onSocialRequestSuccess(GBAppleSigninManager.getInstance().getNeedsUpdateLiveData().getValue());
                                    } else {
                                        onRequestSuccess();
                                    }
                                } else {
                                    if (hasNextStep()) {
                                        onSocialRequestFailed();
                                    } else {
                                        onRequestFailed(GBAppleSigninManager.getInstance().getAppleSigninErroLiveData().getValue());
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            rootView.findViewById(R.id.view_apple_signin).setVisibility(View.GONE);
        }

        //FB
        if (FacebookManager.hasValidCredentialsAndAuthEnabled() &&
                Settings.getGbsettingsLoginFacebookenabled()) {
            GBButtonIcon fbLoginButton = rootView.findViewById(R.id.login_facebook_button);
            fbLoginButton.setVisibility(View.VISIBLE);
            fbLoginButton.getTextView().setTypeface(fbLoginButton.getTextView().getTypeface(), Typeface.BOLD);

            // A fixed brand color is used here; this button's color does not come from Settings.
            int facebookColor = Color.parseColor("#425A8B");
            fbLoginButton.styleButtonWithIconSVG(facebookColor, null, R.drawable.facebook_login, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            fbLoginButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            fbLoginButton.setText(Languages.ContinueWithFacebook());
            fbLoginButton.setAllCaps(false);
            fbLoginButton.setIconOnLeftWithTextCentered();

            fbLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(FacebookManager.GBUserFacebookProfile profile) {
                            // The Facebook profile goes to the mandatory-fields call when the
                            // profile section has required fields, and to the plain call
                            // otherwise. Both calls report back to this fragment.
                            if (hasNextStep()) {
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), UserLoginSocialFragment.this, profile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), UserLoginSocialFragment.this, profile);
                            }
                        }

                        // On failure or cancellation nothing happens and the screen stays as it
                        // is.
                        @Override
                        public void onFailed(String error) {
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
                }
            });
        }

        //Twitter
        if (TwitterSharer.hasValidCredentialsAndAuthEnabled() &&
                Settings.getGbsettingsLoginTwitterenabled()) {

            GBButtonIcon twitterLoginButton = rootView.findViewById(R.id.login_twitter_button);
            twitterLoginButton.setVisibility(View.VISIBLE);
            twitterLoginButton.getTextView().setTypeface(twitterLoginButton.getTextView().getTypeface(), Typeface.BOLD);

            int twitterColor = Color.parseColor("#5DD3F9");
            twitterLoginButton.styleButtonWithIconSVG(twitterColor, null, R.drawable.login_profile_twitter, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            twitterLoginButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            twitterLoginButton.setText(Languages.ContinueWithTwitter());
            twitterLoginButton.setAllCaps(false);
            twitterLoginButton.setIconOnLeftWithTextCentered();

            twitterLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the Twitter login starts, because the result is only
                    // picked up in onResume through checkSocialConnectionState.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());

                    //no callback here, the result is checked in onResume
                }
            });
        }

        //Show or hide logos container and or
        checkOrAndSocialContainerVisibility();

        // "Not yet registered signup" button
        if (Settings.getGbsettingsLoginSignupenabled()) {
            Button signUpButton = rootView.findViewById(R.id.login_signup_button);
            signUpButton.setVisibility(View.VISIBLE);
            signUpButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
            signUpButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontUrl()));
            signUpButton.setText(Languages.getNotYetRegistred() + " " + Languages.getSignup());
            signUpButton.setBackground(null);

            signUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginOrSignupActivity.startActivity(getActivity(), true);
                }
            });

            //Terms link
            String termsUrl = Settings.getGbsettingsLoginTerms();

            if (Utils.isStringValid(termsUrl)) {
                TextView termsButton = rootView.findViewById(R.id.login_terms_of_service);
                termsButton.setVisibility(View.VISIBLE);
                termsButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
                termsButton.setText(Languages.getAgreeWithTermsOfService());

                termsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TermsDetailClassicActivity.startActivity(getActivity());
                    }
                });
            }
        }

        //Skip button
        if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
            GBButton skipButton = rootView.findViewById(R.id.login_skip_button);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(Languages.getSkip());
            try {
                GBButtonGlobalStyleHelper.startHelperButton(skipButton).styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
            } catch (Exception e) {
                GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
            }
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GBApiUserManager.instance().setHasSkipped(true);

                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });
        }

        // Asks the window to keep the soft keyboard hidden when the screen opens, even though the
        // form has text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Completes a pending Twitter login once the user returns from the Twitter flow.
        checkSocialConnectionState();
    }

    private void checkOrAndSocialContainerVisibility() {
        // Each provider test repeats the condition used to show its button, so the social
        // container is hidden only when all three providers are unavailable. In that case the
        // separator container is hidden too, unless signup is enabled. For example, with no
        // providers and signup on, the separator stays and the social container is hidden.
        if ((!FacebookManager.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginFacebookenabled()) &&
                (!TwitterSharer.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginTwitterenabled()) &&
                !GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            if (!Settings.getGbsettingsLoginSignupenabled())
                getContentView().findViewById(R.id.login_break_container).setVisibility(View.GONE);

            getContentView().findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }

    public void checkSocialConnectionState() {
        // The flag is cleared before the API call, so each Twitter click leads to at most one
        // login attempt on resume.
        if (mSignUpWithTwitter) {
            mSignUpWithTwitter = false;
            if (hasNextStep()) {
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), this);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), this);

            }
        }
    }

    private boolean hasNextStep() {
        // A next step exists only when the profile section id is valid and that section has at
        // least one required field that counts.
        return Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId);
    }

    private boolean hasRequiredFields(String sectionId) {
        boolean hasRequiredField = false;

        int profileFieldCount = Settings.getGbsettingsSectionsFieldsCount(sectionId);
        // The loop stops at the first field that is required, is not of NAME type and is not
        // HIDDEN. For fields [NAME required, EMAIL required but hidden, PHONE required and
        // visible], it returns true at index 2. A field count of zero returns false.
        for (int i = 0; i < profileFieldCount; i++) {
            if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, i) &&
                    Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i) != SettingsConstants.ProfileFieldType.NAME &&
                    Settings.getGbsettingsSectionsFieldsState(sectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
                hasRequiredField = true;
                break;
            }
        }
        return hasRequiredField;
    }

    @Override
    public void onSocialRequestFailed() {
    }

    @Override
    public void onSocialRequestSuccess(boolean needsUpdate) {
        // When the profile needs an update, LoginOrSignupActivity opens with true so the user can
        // complete it. Otherwise the login finishes through onRequestSuccess.
        if (needsUpdate) {
            LoginOrSignupActivity.startActivity(getActivity(), true);
        } else {
            onRequestSuccess();
        }
    }
}
