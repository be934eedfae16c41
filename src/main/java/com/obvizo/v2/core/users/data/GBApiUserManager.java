/*
 * Drives the account lifecycle against the classic user API. Each public do* method builds a
 * parameter map and hands it to UserRequestTask or SocialLoginTask. The task shows a
 * non-cancelable progress dialog, calls doUserRequest on a background thread, then on the main
 * thread records the login state, tracks stats and notifies the listener. doUserRequest stores any
 * returned user through refreshUserWithJson and any jwt in the app's general shared preferences,
 * which also hold the last valid login and the skipped flag. instance() chooses this class or
 * GBApiCommerceUserManager on its first call, and the protected methods are the points a subclass
 * can override.
 */
package com.obvizo.v2.core.users.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the app's user API (the classic one; GBApiCommerceUserManager speaks to the commerce one)
 */
public class GBApiUserManager {

    private static final String TAG = GBApiUserManager.class.getSimpleName();
    /**
     * These three keys share one preferences file, named from the sandbox prefix plus
     * APP_GENERAL_SHARED_PREFERENCES; every accessor below reopens that file by the same name.
     */
    private static final String KEY_JWT = "jwt";
    private static final String KEY_LAST_VALID_LOGIN = "lastValidLogin";
    private static final String KEY_HAS_SKIPPED = "hasSkippedLogin";

    public interface GBApiUserListener {
        void onRequestSuccess();

        void onRequestFailed(String error);
    }

    public interface GBSocialLoginApiUserListener {
        void onSocialRequestSuccess(boolean needsUpdate);

        void onSocialRequestFailed();
    }

    protected static GBApiUserManager mInstance;

    /**
     * Synchronized so that two threads making the first call cannot create two managers. The
     * commerce or classic choice is made once and then kept for the rest of the process.
     */
    public static synchronized GBApiUserManager instance() {
        if (mInstance == null) {
            mInstance = isCommerceAPI() ? new GBApiCommerceUserManager() : new GBApiUserManager();
        }
        return mInstance;
    }

    public static boolean isCommerceAPI() {
        // The commerce API is used as soon as any section is configured for the PROFILE_COMMERCE
        // module.
        return Settings.getSectionIdForModule(SettingsConstants.ModuleType.PROFILE_COMMERCE) != null;
    }

    /**
     * Returns an empty string both when no token was ever saved and after doLocalLogout.
     */
    public String getSavedJWT() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_JWT, "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getSavedJWT already sees the new value.
     */
    public void saveJWT(String jwt) {
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(KEY_JWT, jwt).apply();
    }

    /**
     * Prefills the forgot-password dialog; it is empty until putInLoggedInState has saved a valid
     * login.
     */
    public String getLastValidLogin() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_LAST_VALID_LOGIN, "");
    }

    public void setHasSkipped(boolean hasSkipped) {
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_HAS_SKIPPED, hasSkipped).apply();
    }

    /**
     * Called only after a confirmed login, signup or social second step. It clears the skipped
     * flag and remembers the login. An invalid login leaves the previously saved value in place.
     */
    protected void putInLoggedInState() {
        setHasSkipped(false);
        String login = GBAppUser.instance().getLogin();
        if (Utils.isStringValid(login)) {
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                    .edit().putString(KEY_LAST_VALID_LOGIN, login).apply();
        }
    }

    protected void showMessage(String message) {
        // Uses the application context so the toast still shows after the screen that started the
        // request is gone.
        Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void doInternLogin(Context ctx, String login, String password, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("password", password);
        // A non-null login method with isSignup false means that success marks the logged-in state
        // and tracks a login.
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getLoginUrl(), params, null, listener, StatsManager.LoginOrSignupMethod.STANDARD, false).execute();
    }

    public void doInternCreate(Context ctx, String name, String login, String password, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("login", login);
        params.put("password", password);
        // isSignup true makes success track a signup instead of a login; the logged-in state is
        // marked either way.
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getCreateUrl(), params, null, listener, StatsManager.LoginOrSignupMethod.STANDARD, true).execute();
    }

    public void doInternCreateWithAttribs(Context ctx, String name, String login, String password, JSONObject attribs, String photoPath, String description, String location, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("login", login);
        params.put("password", password);
        putProfileParams(params, description, location, attribs);
        // A non-empty photoPath switches doUserRequest to a multipart upload.
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getCreateUrl(), params, photoPath, listener, StatsManager.LoginOrSignupMethod.STANDARD, true).execute();
    }

    public void doIsAvailable(Context ctx, String login, final GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        // A null login method means success neither changes the login state nor tracks stats; only
        // the listener is told.
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getIsAvailableUrl(), params, null, listener, null, false).execute();
    }

    public void doForgotPassword(Context ctx, String email, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // The listener may be null, as the dialog below passes; errors are still shown as a toast.
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getForgotPasswordUrl(), params, null, listener, null, false).execute();
    }

    public void showAndManageForgotPasswordDialog(final Context context) {
        final EditText emailField = new EditText(context);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setHint(Languages.getEmail());
        emailField.setText(getLastValidLogin());
        new AlertDialog.Builder(context)
                .setTitle(Languages.getForgotPassword())
                .setView(emailField)
                .setNegativeButton(Languages.getCancel(), null)
                .setPositiveButton(Languages.getOk(), (dialog, which) -> {
                    String email = emailField.getText().toString().trim();
                    if (Utils.isStringValid(email)) {
                        doForgotPassword(context, email, null);
                    }
                })
                .show();
    }

    public void doUpdatePassword(Context ctx, String oldPassword, String newPassword, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        // The user is identified by GBAppUser's current id, so this requires a loaded user.
        params.put("user_id", GBAppUser.instance().getUserId());
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getUpdatePasswordUrl(), params, null, listener, null, false).execute();
    }

    public void doDelete(Context ctx, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", GBAppUser.instance().getUserId());
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getDeleteUrl(), params, null, listener, null, false) {
            @Override
            protected void onPostExecute(String error) {
                // The local logout happens only when the server confirms the deletion. It runs
                // before super.onPostExecute, so the listener already sees the logged-out state.
                if (error == null) {
                    doLocalLogout();
                }
                super.onPostExecute(error);
            }
        }.execute();
    }

    public void doLogout(Context ctx, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", GBAppUser.instance().getUserId());
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getLogoutUrl(), params, null, listener, null, false) {
            @Override
            protected void onPostExecute(String error) {
                // The local logout runs whatever the outcome, so the app ends logged out locally
                // even if the server call fails. The listener still receives the error and the
                // toast is still shown.
                doLocalLogout();
                super.onPostExecute(error);
            }
        }.execute();
    }

    public void doFacebookSocialLogin(Context ctx, GBApiUserListener listener, FacebookManager.GBUserFacebookProfile profile) {
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getSocialLoginUrl(), getFacebookParams(profile), null, listener, StatsManager.LoginOrSignupMethod.FACEBOOK, false).execute();
    }

    public void doFacebookSocialLoginWithMandatoryFields(Context ctx, GBSocialLoginApiUserListener listener, FacebookManager.GBUserFacebookProfile profile) {
        new SocialLoginTask(ctx, listener, StatsManager.LoginOrSignupMethod.FACEBOOK, getFacebookParams(profile)).execute();
    }

    public void doTwitterLogin(Context ctx, final GBApiUserListener listener) {
        // Created with null parameters; they are filled in below.
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getSocialLoginUrl(), null, null, listener, StatsManager.LoginOrSignupMethod.TWITTER, false) {
            @Override
            protected String doInBackground(Void... voids) {
                // The Twitter profile is read inside doInBackground, off the main thread. A null
                // result sends no request and returns the generic error to onPostExecute.
                mParams = getTwitterParams();
                return mParams != null ? super.doInBackground(voids) : getErrorString();
            }
        }.execute();
    }

    public void doTwitterSocialLoginWithMandatoryFields(Context ctx, GBSocialLoginApiUserListener listener) {
        new SocialLoginTask(ctx, listener, StatsManager.LoginOrSignupMethod.TWITTER, null) {
            @Override
            protected String doInBackground(Void... voids) {
                // Same deferred parameter loading as doTwitterLogin, but the result follows
                // SocialLoginTask's needsUpdate path.
                mParams = getTwitterParams();
                return mParams != null ? super.doInBackground(voids) : getErrorString();
            }
        }.execute();
    }

    public void doSocialLoginWithMandatoryFieldsSecondStep(Context ctx, String credentials, String description, String location, JSONObject attribs, String photoPath, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", GBAppUser.instance().getUserId());
        params.put("login", credentials);
        putProfileParams(params, description, location, attribs);
        // Marks the logged-in state on success, which is the step SocialLoginTask skips when the
        // user needs an update.
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getUpdateUrl(), params, photoPath, listener, null, false) {
            @Override
            protected void onPostExecute(String error) {
                if (error == null) {
                    putInLoggedInState();
                }
                super.onPostExecute(error);
            }
        }.execute();
    }

    public void doSaveProfileSettings(Context ctx, String pseudo, String firstName, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", GBAppUser.instance().getUserId());
        params.put("name", pseudo);
        params.put("firstname", firstName);
        // There is no login method, so a successful save changes no login state and tracks no
        // stats.
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getUpdateUrl(), params, null, listener, null, false).execute();
    }

    public void doUpdateUserAndUpdatePhoto(Context ctx, String name, String description, String location, JSONObject attribs, JSONObject socialAccounts, String photoPath, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", GBAppUser.instance().getUserId());
        params.put("name", name);
        putProfileParams(params, description, location, attribs);
        // Social accounts are sent as serialised JSON, and only when they are given.
        if (socialAccounts != null) {
            params.put("social_accounts", socialAccounts.toString());
        }
        new UserRequestTask(ctx, GBApiUserClassicRequestUtils.getUpdateUrl(), params, photoPath, listener, null, false).execute();
    }

    /**
     * Null fields are left out of the map so the server sees them as absent; attribs are sent as
     * the JSON object's toString form.
     */
    private void putProfileParams(Map<String, String> params, String description, String location, JSONObject attribs) {
        if (description != null) {
            params.put("description", description);
        }
        if (location != null) {
            params.put("location", location);
        }
        if (attribs != null) {
            params.put("attribs", attribs.toString());
        }
    }

    private Map<String, String> getFacebookParams(FacebookManager.GBUserFacebookProfile profile) {
        Map<String, String> params = new HashMap<>();
        params.put("account_type", "facebook");
        params.put("account_id", profile.getId());
        params.put("name", profile.getName());
        params.put("email", profile.getEmail());
        params.put("location", profile.getLocation());
        params.put("picture_url", profile.getPicturBigUrl());
        return params;
    }

    /**
     * Returns null when no Twitter person is available, and both Twitter login paths turn that
     * into the generic error.
     */
    private Map<String, String> getTwitterParams() {
        TwitterSharer.TwitterPerson person = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
        if (person == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("account_type", "twitter");
        params.put("account_id", person.getId());
        params.put("name", person.getName());
        params.put("location", person.getLocation());
        params.put("picture_url", person.getBiggerProfileImageURL());
        return params;
    }

    /**
     * Sends the request and saves the user of a {"stat": "ok", "user": {...}} answer; returns the error to show, or null
     */
    protected String doUserRequest(String url, Map<String, String> params, String photoPath) {
        // A valid photoPath sends the file in the "photo" part of a multipart post; otherwise a
        // plain form post is made.
        try {
            HttpResult result = Utils.isStringValid(photoPath)
                    ? GBNetworkManager.instance().postWithGBFileToUpload(url, params, -1, "photo", new GBFileToUpload(photoPath))
                    : GBNetworkManager.instance().post(url, params);
            // The body is parsed before the status is checked, so a non-JSON body throws and ends
            // in the catch with the generic error.
            JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
            if (!result.is2XX() || !"ok".equals(json.optString("stat"))) {
                // The server's "error" text is preferred. For example,
                // {"stat":"fail","error":"Login taken"} returns "Login taken", while
                // {"stat":"fail"} returns the generic message.
                return Utils.isStringValid(json.optString("error")) ? json.optString("error") : getErrorString();
            }
            // Only answers that carry a user object refresh GBAppUser; answers without one leave
            // the stored user unchanged.
            if (json.optJSONObject("user") != null) {
                refreshUserWithJson(json.getJSONObject("user"));
            }
            // The jwt is saved whenever the key is present, even if its value is empty.
            if (json.has("jwt")) {
                saveJWT(json.optString("jwt"));
            }
            return null;
        } catch (Exception e) {
            GBLog.e(TAG, "Error while requesting " + url, e);
            return getErrorString();
        }
    }

    /**
     * A non-static inner class, so it calls the manager's overridable methods. mParams is
     * protected so anonymous subclasses can fill it in doInBackground.
     */
    private class UserRequestTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<ProgressDialog> mProgressDialogRef;
        private final GBApiUserListener mListener;
        private final String mUrl;
        protected Map<String, String> mParams;
        private final String mPhotoPath;
        private final StatsManager.LoginOrSignupMethod mLoginMethod;
        private final boolean mIsSignup;

        UserRequestTask(Context context, String url, Map<String, String> params, String photoPath, GBApiUserListener listener, StatsManager.LoginOrSignupMethod loginMethod, boolean isSignup) {
            // The dialog is built with the caller's context and is not cancelable, so the user
            // cannot dismiss it while the request runs.
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Languages.getPullToRefreshLoading());
            progressDialog.setCancelable(false);
            mProgressDialogRef = new WeakReference<>(progressDialog);
            mUrl = url;
            mParams = params;
            mPhotoPath = photoPath;
            mListener = listener;
            mLoginMethod = loginMethod;
            mIsSignup = isSignup;
        }

        @Override
        protected void onPreExecute() {
            // The weak reference is checked for null at each use.
            if (mProgressDialogRef.get() != null) {
                mProgressDialogRef.get().show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on the background thread; the string result is the error, or null on success.
            return doUserRequest(mUrl, mParams, mPhotoPath);
        }

        @Override
        protected void onPostExecute(String error) {
            // The dialog is dismissed only if it is still showing, before any toast or listener
            // call.
            if (mProgressDialogRef.get() != null && mProgressDialogRef.get().isShowing()) {
                mProgressDialogRef.get().dismiss();
            }
            if (error == null) {
                // A non-null login method marks the task as a login or signup; only those tasks
                // change the login state and track stats.
                if (mLoginMethod != null) {
                    putInLoggedInState();
                    if (mIsSignup) {
                        StatsManager.getInstance().trackSignUp(mLoginMethod.name);
                    } else {
                        StatsManager.getInstance().trackLogin(mLoginMethod.name);
                    }
                }
                if (mListener != null) {
                    mListener.onRequestSuccess();
                }
            } else {
                // The toast is shown before the listener is called, so the listener does not need
                // to display the error itself.
                showMessage(error);
                if (mListener != null) {
                    mListener.onRequestFailed(error);
                }
            }
        }
    }

    /**
     * Reports needsUpdate rather than plain success, so the caller can ask for the missing fields.
     * mListener is called without a null check, so callers must pass one.
     */
    private class SocialLoginTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<ProgressDialog> mProgressDialogRef;
        private final GBSocialLoginApiUserListener mListener;
        private final StatsManager.LoginOrSignupMethod mLoginMethod;
        protected Map<String, String> mParams;

        SocialLoginTask(Context context, GBSocialLoginApiUserListener listener, StatsManager.LoginOrSignupMethod loginMethod, Map<String, String> params) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Languages.getPullToRefreshLoading());
            progressDialog.setCancelable(false);
            mProgressDialogRef = new WeakReference<>(progressDialog);
            mListener = listener;
            mLoginMethod = loginMethod;
            mParams = params;
        }

        @Override
        protected void onPreExecute() {
            if (mProgressDialogRef.get() != null) {
                mProgressDialogRef.get().show();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Always posts to the social login endpoint, with no photo.
            return doUserRequest(GBApiUserClassicRequestUtils.getSocialLoginUrl(), mParams, null);
        }

        @Override
        protected void onPostExecute(String error) {
            if (mProgressDialogRef.get() != null && mProgressDialogRef.get().isShowing()) {
                mProgressDialogRef.get().dismiss();
            }
            if (error == null) {
                // Read from the user that doUserRequest has just refreshed from this answer.
                boolean needsUpdate = GBAppUser.instance().needsUpdate();
                // When an update is needed, the login state is not marked and no login is tracked;
                // doSocialLoginWithMandatoryFieldsSecondStep marks the state once the update
                // succeeds.
                if (!needsUpdate) {
                    putInLoggedInState();
                    StatsManager.getInstance().trackLogin(mLoginMethod.name);
                }
                mListener.onSocialRequestSuccess(needsUpdate);
            } else {
                showMessage(error);
                mListener.onSocialRequestFailed();
            }
        }
    }

    /**
     * Clears the user and overwrites the token with an empty string, but keeps the last valid
     * login for prefilling the forgot-password dialog.
     */
    public void doLocalLogout() {
        GBAppUser.instance().clear();
        saveJWT("");
    }

    public boolean isLoggedIn() {
        return GBAppUser.instance().isValid();
    }

    /**
     * Blocks the calling thread for the network request. Failures are only logged, and nothing
     * runs without a valid user and a network connection.
     */
    public void doGetuserSynchronously() {
        if (shouldGetUser()) {
            String error = doGetUserAndGetError();
            if (error != null) {
                GBLog.w(TAG, "Cannot refresh the user: " + error);
            }
        }
    }

    /**
     * Fire and forget: doUpdateGeoloc runs in the background, and any error is only logged.
     */
    public void doUpdateGeolocAsync() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return doUpdateGeoloc();
            }

            @Override
            protected void onPostExecute(String error) {
                if (error != null) {
                    GBLog.w(TAG, "Cannot update the user location: " + error);
                }
            }
        }.execute();
    }

    /**
     * The refresh is skipped when there is no valid user or no network.
     */
    protected boolean shouldGetUser() {
        return GBAppUser.instance().isValid() && GBNetworkManager.isNetworkAvailable();
    }

    protected String doGetUserAndGetError() {
        try {
            HttpResult result = GBNetworkManager.instance().get(GBApiUserClassicRequestUtils.getUserByIdUrl(GBAppUser.instance().getUserId()), null);
            JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
            // Returns null only for a 2XX answer with stat "ok" and a user object; every other
            // path, exceptions included, returns the generic error.
            if (result.is2XX() && "ok".equals(json.optString("stat")) && json.optJSONObject("user") != null) {
                refreshUserWithJson(json.getJSONObject("user"));
                return null;
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while getting the user", e);
        }
        return getErrorString();
    }

    protected String doUpdateGeoloc() {
        // Returns null, the same as success, when the module is off or the location permission is
        // missing, so callers cannot tell a skip from a success.
        if (!GBGeolocModuleManager.getInstance().isModuleActivated()
                || !GBGeolocModuleManager.getInstance().getBridgeImplementation().isLocationPermissionGranted()) {
            return null;
        }
        try {
            LocationManager locationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
            // The network provider's last fix is tried first and the GPS fix is the fallback; with
            // neither, the method returns null without sending anything.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            params.put("user_id", GBAppUser.instance().getUserId());
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
            HttpResult result = GBNetworkManager.instance().post(GBApiUserClassicRequestUtils.getUpdateGeolocUrl(), params);
            // Only the HTTP status is checked here; the body is not read.
            return result.is2XX() ? null : getErrorString();
        } catch (SecurityException e) {
            GBLog.e(TAG, "No permission for the location", e);
            return getErrorString();
        }
    }

    protected void refreshUserWithJson(JSONObject json) {
        // Every stored user update passes through here, which is the single place a subclass can
        // change how the user JSON is applied.
        GBAppUser.instance().updateWithJson(json);
    }

    protected String getErrorString() {
        // The one generic, localised message used for every failure that has no server-provided
        // text.
        return Languages.getSomethingWrongHappened();
    }
}
