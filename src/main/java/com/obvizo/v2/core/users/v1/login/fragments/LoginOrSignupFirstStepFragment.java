/*
 * Builds either the login form or the signup form for the first step of authentication, chosen by
 * a flag stored in the fragment arguments. Results go to the host activity through two listener
 * interfaces, which onAttach gets by casting that activity. onCreateView calls initLoginUI or
 * initSignupUI, and both first run the shared divider and social-button setup. Form buttons check
 * fields locally, then call GBApiUserManager. Social results go to the social listener when a
 * further step follows and to the intern listener otherwise, and a Twitter login is finished in
 * onResume, keyed by a flag set when its button is tapped.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.obvizo.migrantes.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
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
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Implements IAccessibilityInterface only to report a screen title, which follows the same
 * signup/login flag that picks the form.
 */
public class LoginOrSignupFirstStepFragment extends Fragment implements IAccessibilityInterface {

    private static final String TAG = LoginOrSignupFirstStepFragment.class.getSimpleName();
    /**
     * Argument keys for the two mode flags; the constructor writes them and recoverBundle reads
     * them back with the same keys.
     */
    private static final String KEY_isSignUp = "isSignUp";
    private static final String KEY_hasNextStep = "hasNextStep";
    /**
     * Shared by every field background and every error animation, so an animated field goes back
     * to the same border it was built with.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    private EditText mLogOrRegisterEmail;
    private EditText mPassword;
    private EditText mRegisterName;

    private CheckBox mTermsCheckBox;

    /**
     * Chooses signup (true) or login (false) layout setup. It stays false until onCreate reads the
     * arguments, so it is set before onCreateView runs.
     */
    private boolean mIsSignUp = false;
    /**
     * When true, the signup button only checks availability, no terms checkbox is added, and
     * social results go to mSocialLoginListener instead of mInternLoginListener.
     */
    private boolean mHasNextStep = false;

    /**
     * Both listeners are the host activity, cast in onAttach. Only the intern listener is cleared
     * again in onDetach.
     */
    private GBApiUserManager.GBSocialLoginApiUserListener mSocialLoginListener;
    private GBApiUserManager.GBApiUserListener mInternLoginListener;
    /**
     * Set when the Twitter button is tapped and cleared by checkSocialConnectionState on the next
     * onResume, so each tap leads to at most one Twitter API call.
     */
    private boolean mSignUpWithTwitter = false;

    /**
     * Stores the flags in the arguments bundle rather than in fields, because arguments are kept
     * when the system recreates the fragment.
     */
    public LoginOrSignupFirstStepFragment(boolean isSignUp, boolean hasNextStep) {
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean(KEY_isSignUp, isSignUp);
        bundle.putBoolean(KEY_hasNextStep, hasNextStep);
        setArguments(bundle);
    }

    /**
     * No-argument form used when the fragment is rebuilt; the mode flags are read again from the
     * arguments in onCreate.
     */
    public LoginOrSignupFirstStepFragment() {
        recoverBundle(getArguments());
    }

    /**
     * A null bundle leaves both flags unchanged. A missing key reads as false through
     * Bundle.getBoolean, so a bundle without the keys gives login mode with no next step.
     */
    protected void recoverBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIsSignUp = savedInstanceState.getBoolean(KEY_isSignUp);
            mHasNextStep = savedInstanceState.getBoolean(KEY_hasNextStep);
        }
    }

    /**
     * Returns the existing arguments when present, so putBoolean adds to them; otherwise returns a
     * fresh, unattached Bundle that the caller must pass to setArguments.
     */
    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();

        if (bundle == null) {

            return new Bundle();
        }
        return bundle;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Reads the flags before super.onCreate so that mIsSignUp and mHasNextStep are correct by
        // the time onCreateView chooses a layout.
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout holds the views for both modes. The init methods make visible the parts each
        // mode needs, such as the name field or the forgot-password button.
        View view = inflater.inflate(R.layout.login_or_signup_first_step_fragment, container, false);

        if (mIsSignUp) {
            initSignupUI(view);
        } else {
            initLoginUI(view);
        }

        // Keeps the soft keyboard hidden when the form first appears, even though it contains
        // EditText fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but only acts when a Twitter login was started from this fragment.
        checkSocialConnectionState();
    }

    /**
     * Returns early with no activity, leaving the field references null; the click handlers below
     * assume these were set.
     */
    private void initLoginUI(View view) {

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        initCommonUIParts(view);

        final String connectText = Languages.getLogin();
        GBTextView loginTitle = (GBTextView) view.findViewById(R.id.login_title);
        loginTitle.setVisibility(View.VISIBLE);
        loginTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        // The gradient is applied only when enabled; otherwise the title keeps the font settings
        // just applied.
        GBSettingsGradient gradientParams = Settings.getGbsettingsLoginTitlefontColorgradient();
        if (gradientParams.isEnabled()) {
            loginTitle.setGBSettingsGradient(gradientParams);
        }

        loginTitle.setText(connectText);

        mLogOrRegisterEmail = (EditText) view.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));

        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getUserNameOrEmail());
        // When the autofill setting is on, the field starts with the last login GBApiUserManager
        // accepted, and the user only types the password.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            mLogOrRegisterEmail.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        mPassword = (EditText) view.findViewById(R.id.login_password_edit);
        mPassword.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());

        GBButton button = (GBButton) view.findViewById(R.id.login_login_or_register_button);

        button.setText(Languages.getConnect());
        // A styling failure is only logged, and the button keeps whatever look it had, so the form
        // stays usable.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                String login = mLogOrRegisterEmail.getText().toString();
                String password = mPassword.getText().toString();

                // Both fields must pass isStringValid before any request is sent. Otherwise every
                // invalid field gets its own error animation, and one toast is shown for all of
                // them.
                if (Utils.isStringValid(login) && Utils.isStringValid(password)) {
                    UiUtils.hideSoftKeyboard(getActivity());

                    // The outcome is reported asynchronously to the activity through
                    // mInternLoginListener, not returned here.
                    GBApiUserManager.instance().doInternLogin(view.getContext(), login, password, mInternLoginListener);
                } else {
                    if (!Utils.isStringValid(login))
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);

                    if (!Utils.isStringValid(password))
                        LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);

                    Toast.makeText(view.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The forgot-password button is made visible only in login mode and styled as a plain
        // italic text link with no background.
        Button bForgotPassword = (GBButton) view.findViewById(R.id.login_forgot_pass_button);
        bForgotPassword.setVisibility(View.VISIBLE);
        bForgotPassword.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        bForgotPassword.setBackground(null);
        bForgotPassword.setText(Languages.getForgotPassword());
        // Passing the current typeface keeps the font family and adds only the italic style.
        bForgotPassword.setTypeface(bForgotPassword.getTypeface(), Typeface.ITALIC);
        bForgotPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(view.getContext());
            }
        });
    }

    private void initSignupUI(View view) {

        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        initCommonUIParts(view);

        // Unlike login mode, the signup title takes its size, colour and typeface directly from
        // settings, with no gradient step.
        final String connectText = Languages.getSignup();
        TextView loginTitle = (TextView) view.findViewById(R.id.login_title);
        loginTitle.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        loginTitle.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        loginTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        loginTitle.setText(connectText);

        mRegisterName = (EditText) view.findViewById(R.id.login_name_edit);
        mRegisterName.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mRegisterName.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mRegisterName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mRegisterName.setHintTextColor(Color.GRAY);
        mRegisterName.setHint(Languages.getName());
        mRegisterName.setVisibility(View.VISIBLE);

        mLogOrRegisterEmail = (EditText) view.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getEmail());

        mPassword = (EditText) view.findViewById(R.id.login_password_edit);
        mPassword.setBackground(LoginUtils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());

        GBButton button = (GBButton) view.findViewById(R.id.login_login_or_register_button);
        // With a next step the button reads as a continuation and no terms checkbox is added.
        // Terms are offered here only when registration finishes on this screen.
        if (mHasNextStep) {
            button.setText(Languages.getNextStep());
        } else {
            button.setText(Languages.getRegister());
            if (LoginUtils.mustAcceptTerms()) {
                addAgreeTermsCheckBox(view);
            }
        }

        try {
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                String login = mLogOrRegisterEmail.getText().toString();
                String password = mPassword.getText().toString();
                String name = mRegisterName.getText().toString();

                // Checks run in stages: all three fields non-empty, then the login matches the
                // email pattern with no whitespace, then the password has no colon and no
                // whitespace. The first stage that fails shows its own error and stops.
                if (Utils.isStringValid(login) && Utils.isStringValid(password) && Utils.isStringValid(name)) {

                    // The pattern rejects a leading dot and needs a local part, an @, a domain,
                    // and a final dot-separated part of 2 to 10 characters from the class [A-Z].
                    // Whether lowercase matches depends on Utils.isRegexValid.
                    if (Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") && !Utils.containsWhiteSpace(login)) {

                        // A password with ':' or whitespace is rejected and the field is emptied,
                        // so the user has to type it again.
                        if (!password.contains(":") && !Utils.containsWhiteSpace(password)) {

                            UiUtils.hideSoftKeyboard(getActivity());
                            // With a next step, only the login is checked for availability; name
                            // and password stay in the fields for the host to read through the
                            // getters.
                            if (mHasNextStep) {
                                GBApiUserManager.instance().doIsAvailable(view.getContext(), login, mInternLoginListener);
                            } else if (!LoginUtils.mustAcceptTerms() || mTermsCheckBox == null || mTermsCheckBox.isChecked()) {
                                GBApiUserManager.instance().doInternCreate(view.getContext(), name, login, password, mInternLoginListener);
                            } else {
                                Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Same error path as a bad email, but the password field is also
                            // cleared.
                            LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                            mPassword.setText("");
                            Toast.makeText(view.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        Toast.makeText(view.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Each empty field is animated on its own, so if only the name is empty, only
                    // mRegisterName shakes before the shared toast.
                    if (!Utils.isStringValid(login))
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(password))
                        LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(name))
                        LoginUtils.animateFieldError(mRegisterName, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    Toast.makeText(view.getContext(), "Please fill all information before sign up", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Shows the terms row and gives the checkbox a drawn button at 29 dp, converted to pixels for
     * the current screen density.
     */
    private void addAgreeTermsCheckBox(View view) {
        View termsContainer = view.findViewById(R.id.signup_terms_container);
        termsContainer.setVisibility(View.VISIBLE);

        int checkBoxSize = UiUtils.convertDpToPixel(29, GBApplication.getAppContext());
        mTermsCheckBox = (CheckBox) view.findViewById(R.id.signup_terms_checkbox);

        int checkBoxColor = Settings.getGbsettingsLoginTextfontColor();

        int checkBoxStrokeColor = Color.parseColor("#333333");

        // When the settings text colour is white, the fill takes the stroke colour instead, so
        // fill and stroke then share one colour.
        if (checkBoxColor == Color.WHITE)
            checkBoxColor = checkBoxStrokeColor;

        mTermsCheckBox.setButtonDrawable(LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), checkBoxColor, checkBoxStrokeColor, checkBoxSize));

        TextView termsText = (TextView) view.findViewById(R.id.signup_terms_text);
        termsText.setText(Languages.getAgreeWithTermsOfService());
        termsText.setTextSize(14);
        termsText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        // Tapping the label opens the terms screen, but only while the fragment is still attached
        // to an activity.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    TermsDetailClassicActivity.startActivity(getActivity());
                }
            }
        });
    }

    /**
     * Each social button is set up only when its provider reports valid credentials with auth
     * enabled. Facebook and Twitter also need their login setting; the Apple button depends on the
     * manager check alone.
     */
    private void initSocialButtons(View loginPanel) {

        if (GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            GBAppleLoginButton appleSigninButton = loginPanel.findViewById(R.id.view_apple_signin);
            appleSigninButton.setVisibility(View.VISIBLE);
            appleSigninButton.initUI(Settings.getGbsettingsLoginLoginapplebuttontype(), Settings.getGbsettingsLoginLoginApplebuttonborderenabled());

            appleSigninButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the sandbox build the button only shows a toast, and no sign-in is
                    // started.
                    if (GBApplication.isSandboxApp()) {
                        Utils.showSandboxDisableFeatureToast();
                        return;
                    }

                    // The sign-in state is observed with this fragment as lifecycle owner, so the
                    // callback is tied to the fragment's lifecycle. Each tap adds a new observer.
                    GBAppleSigninManager.getInstance().startAppleSignin(mHasNextStep).observe(LoginOrSignupFirstStepFragment.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
                        @Override
                        public void onChanged(GBAppleSigninManager.AppleSigninState appleSigninState) {
                            // Any state other than SUCCESS counts as failure. On success with a
                            // next step, the manager's needs-update value is passed to the social
                            // listener.
                            if (appleSigninState == GBAppleSigninManager.AppleSigninState.SUCCESS) {
                                if (mHasNextStep) {
                                    mSocialLoginListener.onSocialRequestSuccess(GBAppleSigninManager.getInstance().getNeedsUpdateLiveData().getValue());
                                } else {
                                    mInternLoginListener.onRequestSuccess();
                                }
                            } else {
                                if (mHasNextStep) {
                                    mSocialLoginListener.onSocialRequestFailed();
                                } else {
                                    // The failure message is taken from the manager's error value
                                    // at the moment the state arrives.
                                    mInternLoginListener.onRequestFailed(GBAppleSigninManager.getInstance().getAppleSigninErroLiveData().getValue());
                                }
                            }
                        }
                    });
                }
            });
        } else {
            GBAppleLoginButton appleSigninButton = loginPanel.findViewById(R.id.view_apple_signin);
            appleSigninButton.setVisibility(View.GONE);
        }

        // When this check fails, the Facebook button is left as the layout defines it; nothing
        // here hides it.
        if (FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()) {
            GBButtonIcon facebookButton = loginPanel.findViewById(R.id.login_facebook_button);
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.getTextView().setTypeface(facebookButton.getTextView().getTypeface(), Typeface.BOLD);
            facebookButton.styleButtonWithIconSVG(Color.parseColor("#425A8B"), null, R.drawable.facebook_login, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            facebookButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            facebookButton.setText(Languages.ContinueWithFacebook());
            facebookButton.setAllCaps(false);
            facebookButton.setIconOnLeftWithTextCentered();
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A Facebook profile is first obtained through FacebookManager and then
                    // exchanged with GBApiUserManager. Cancel and failure are only logged, and no
                    // listener is told.
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(FacebookManager.GBUserFacebookProfile facebookProfile) {
                            // A next step uses the mandatory-fields variant reported to the social
                            // listener; otherwise the plain social login reports to the intern
                            // listener.
                            if (mHasNextStep) {
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener, facebookProfile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), mInternLoginListener, facebookProfile);
                            }
                        }

                        @Override
                        public void onCancelled() {
                            GBLog.important(TAG, "Facebook login callback - onCancelled");
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            GBLog.important(TAG, "Facebook login callback - onFailed. ErrorMessage : " + errorMessage);
                        }
                    });
                }
            });
        }

        if (TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()) {
            GBButtonIcon twitterButton = loginPanel.findViewById(R.id.login_twitter_button);
            twitterButton.setVisibility(View.VISIBLE);
            twitterButton.getTextView().setTypeface(twitterButton.getTextView().getTypeface(), Typeface.BOLD);
            twitterButton.styleButtonWithIconSVG(Color.parseColor("#5DD3F9"), null, R.drawable.login_profile_twitter, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            twitterButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));

            twitterButton.setText(Languages.ContinueWithTwitter());
            twitterButton.setAllCaps(false);
            twitterButton.setIconOnLeftWithTextCentered();
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The flag is set before leaving for Twitter, because the result is picked up
                    // in onResume when the user comes back, not through a callback here.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(view.getContext());
                }
            });
        }

    }

    /**
     * Colours the two divider lines and the "or" label with the login text colour, so they match
     * the other text on the form.
     */
    private void initOrLayoutPart(View loginPanel) {
        View leftLinelayout = loginPanel.findViewById(R.id.login_left_line);
        leftLinelayout.setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        View rightLineLayout = loginPanel.findViewById(R.id.login_right_line);
        rightLineLayout.setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());

        TextView orText = (TextView) loginPanel.findViewById(R.id.login_or_text);
        orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orText.setText(Languages.getOr());
    }

    /**
     * Order matters: the social buttons are set up before checkOrAndSocialContainerVisibility,
     * which may then hide their whole container.
     */
    private void initCommonUIParts(View view) {
        initOrLayoutPart(view);
        initSocialButtons(view);
        checkOrAndSocialContainerVisibility(view);
    }

    private void checkOrAndSocialContainerVisibility(View loginPanel) {
        // Uses the same three availability checks as initSocialButtons. When no provider is
        // available, both the "or" divider and the social container are removed from layout; these
        // conditions must stay in step with that method.
        if (!(FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()) &&
                !(TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()) &&
                !GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {

            loginPanel.findViewById(R.id.login_break_container).setVisibility(View.GONE);
            loginPanel.findViewById(R.id.login_social_button_container).setVisibility(View.GONE);

        }
    }

    /**
     * The flag is cleared before the request is sent, so a later resume, for example after a
     * dialog, does not start a second Twitter login.
     */
    private void checkSocialConnectionState() {
        GBLog.d(TAG, "checkSocialConnectionState");
        if (mSignUpWithTwitter) {
            mSignUpWithTwitter = false;
            if (mHasNextStep) {
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), mInternLoginListener);
            }
        }
    }

    /**
     * Casts the activity to both listener types. If the first cast fails, both listeners stay
     * unset. If only the second fails, the intern listener is set and the social one is not.
     * Either way the ClassCastException is only logged.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        try {
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
            mSocialLoginListener = (GBApiUserManager.GBSocialLoginApiUserListener) activity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the intern listener is cleared here; mSocialLoginListener keeps its reference to
        // the activity.
        mInternLoginListener = null;
    }

    // -------------------------------------------------------
    // ============== Getters
    // -------------------------------------------------------

    public String getName() {
        // The getters read the live field text when called. getName needs the signup layout,
        // because only initSignupUI binds mRegisterName.
        return mRegisterName.getText().toString();
    }

    public String getLogin() {
        return mLogOrRegisterEmail.getText().toString();
    }

    public String getPassword() {
        return mPassword.getText().toString();
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // Returns the same localized string used as the visible title for the current mode.
        return mIsSignUp ? Languages.getSignup() : Languages.getLogin();
    }
}
