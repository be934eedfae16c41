/*
 * Manages user accounts against a commerce backend that authenticates with JWT tokens: login,
 * sign-up, password change and reset, logout, fetching the current user and refreshing tokens.
 * Each user-facing action runs as an AsyncTask with the same steps. The constructor builds a
 * non-cancelable progress dialog, onPreExecute shows it, and doInBackground makes the HTTP call
 * and returns null on success or a localized error string. onPostExecute then dismisses the dialog
 * and notifies a weakly held listener. Whenever a response carries "token", it replaces the one
 * stored in JWTokenManager, and local logout clears it. The device push token kept in shared
 * preferences is registered after login, sign-up and user fetch, and deleted before the logout
 * request.
 */
package com.obvizo.v2.core.users.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.AuthJWTRequests;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;
import com.obvizo.v2.core.common.utils.network.JWTokenManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Commerce flavour of GBApiUserManager. Callers that need its extra token-refresh methods must
 * reach it through instance() below.
 */
public class GBApiCommerceUserManager extends GBApiUserManager {

    private static final String TAG = "GBApiCommerceUserManager";

    /**
     * Gets the shared base manager and fails fast with IllegalStateException when it is some other
     * subclass. The message names the actual class and whether isCommerceAPI() reports a commerce
     * API, which helps trace a wrong configuration.
     */
    public static synchronized GBApiCommerceUserManager instance() {
        final GBApiUserManager userManager = GBApiUserManager.instance();
        if (!(userManager instanceof GBApiCommerceUserManager)) {
            throw new IllegalStateException("The instance of the current api is not GBApiCommerceUserManager" +
                    ", current instance:" + userManager.getClass().getSimpleName() + "\nAPI " + (GBApiUserManager.isCommerceAPI() ? "is" : "isn't ") + " commerce");
        }
        return (GBApiCommerceUserManager) mInstance;
    }

    //TAG User
    @Override
    public void doInternLogin(Context ctx, String login, String password, final GBApiUserListener listener) {
        // Login and password travel as params[0] and params[1]. The outcome reaches the listener
        // later, from onPostExecute on the main thread.
        new LoginAsyncTask(ctx, listener).execute(login, password);
    }

    /**
     * doInBackground returns null when a user was loaded and a non-empty message otherwise.
     * onPostExecute uses only that value to choose between the success and failure paths.
     */
    private class LoginAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Both references are weak, so a pending request does not keep the dialog or listener
         * alive. If the listener is gone by onPostExecute, nothing below runs, including
         * putInLoggedInState, even though refreshUserWithJson already ran in the background.
         */
        private WeakReference<ProgressDialog> progressDialogRef;
        private WeakReference<GBApiUserListener> listenerRef;

        LoginAsyncTask(Context context, final GBApiUserListener listener) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Languages.getPullToRefreshLoading());
            // Not cancelable, so the user cannot close it while the request runs; only
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialogRef = new WeakReference<>(progressDialog);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void onPreExecute() {
            progressDialogRef.get().show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpResult result = GBNetworkManager.instance().postWithJson(
                        GBapiUserCommerceRequestUtils.getLoginUrl(),
                        GBapiUserCommerceRequestUtils.getJsonParamsForLogin(params[0], params[1]));

                if (!result.is2XX()) {
                    GBLog.w(TAG, "Impossible to do login");
                    try {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            // Unreadable body: fall back to a generic failure payload
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        // Exceptions thrown while building the message fall to the catch below and
                        // become the generic error string.
                        return createLocalizedErrorMessage(json);
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while login", e);
                        return getErrorString();
                    }
                }

                try {
                    JSONObject json;
                    try {
                        json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                    } catch (Exception e) {
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }
                    // The token is stored before the id check, so it is saved even when the body
                    // turns out not to describe a user.
                    if (json.has("token")) {
                        JWTokenManager.instance().saveJWTToken(json.optString("token"));
                    }

                    // Only a body with "id" counts as a successful login. A 2xx body without it
                    // falls through to the generic error at the end of the method.
                    if (json.has("id")) {
                        refreshUserWithJson(json);
                        return null;
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while login", e);
                    return getErrorString();
                }

            } catch (Exception e) {
                GBLog.e(TAG, "Error while doInternCreate ", e);
                return getErrorString();
            }
            // Reached when a 2xx response parsed but had no "id".
            return getErrorString();
        }

        @Override
        protected void onPostExecute(String error) {
            if (progressDialogRef.get() != null) {
                progressDialogRef.get().dismiss();
            }
            if (listenerRef.get() != null) {
                // A null or invalid string means success. The user is marked logged in, the login
                // is tracked, and the listener is told. The push token update comes last and is
                // posted to the main looper.
                if (!Utils.isStringValid(error)) {
                    putInLoggedInState();
                    StatsManager.getInstance().trackLogin(StatsManager.LoginOrSignupMethod.STANDARD.name);
                    listenerRef.get().onRequestSuccess();
                    updatePushToken();
                } else {
                    // Failures are both shown to the user through showMessage and passed to the
                    // listener.
                    showMessage(error);
                    listenerRef.get().onRequestFailed(error);
                }

            }
        }
    }

    /**
     * Turns a server error body into a user-facing string. error_description is only logged.
     * error_language_var is used as a language key, with a fallback of the "something wrong" text
     * plus the error code. For example, {"error_code":"E12"} passes "<something wrong text> - E12"
     * as the fallback. A null body gives the generic error string.
     */
    private String createLocalizedErrorMessage(JSONObject json) {
        String error;

        if (json != null) {
            GBLog.e(TAG, "error description " + json.optString("error_description", "no description"));
            error = getLocalizedMessage(json.optString("error_language_var"), Languages.getSomethingWrongHappened() + " - " + json.optString("error_code"));
        } else {
            error = getErrorString();
        }
        return error;
    }

    /**
     * Guards the language lookup so it is never given an invalid fallback: getErrorString()
     * replaces it when Utils.isStringValid rejects the default.
     */
    private String getLocalizedMessage(String key, String defaultValue) {
        return Languages.getLanguageByKey(key, Utils.isStringValid(defaultValue) ? defaultValue : getErrorString());
    }

    @Override
    public void doLocalLogout() {
        // The base cleanup runs first, then the stored JWT is dropped. Every local logout,
        // including those called from the change-password and logout tasks, therefore leaves no
        // token behind.
        super.doLocalLogout();
        JWTokenManager.instance().cleanToken();
    }

    @Override
    public void doUpdatePassword(Context ctx, String oldPassword, String newPassword, final GBApiUserListener listener) {
        // Old and new passwords arrive as params[0] and params[1].
        new ChangePasswordAsyncTask(ctx, listener).execute(oldPassword, newPassword);
    }

    /**
     * Unlike login, this task uses the JWT-authenticated request helper and reads bodies through
     * getJsonBody(). It changes neither the logged-in state nor shows a message itself; it only
     * reports to the listener.
     */
    private class ChangePasswordAsyncTask extends AsyncTask<String, Void, String> {

        private WeakReference<ProgressDialog> progressDialogRef;
        private WeakReference<GBApiUserListener> listenerRef;

        ChangePasswordAsyncTask(Context context, final GBApiUserListener listener) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Languages.getPullToRefreshLoading());
            progressDialog.setCancelable(false);
            progressDialogRef = new WeakReference<>(progressDialog);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void onPreExecute() {
            progressDialogRef.get().show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpResultAuth result = AuthJWTRequests.post(
                        GBapiUserCommerceRequestUtils.getPasswordChangeUrl(),
                        GBapiUserCommerceRequestUtils.getJsonParamsForPasswordChange(params[0], params[1]));

                if (!result.is2XX()) {
                    GBLog.w(TAG, "Impossible to do ChangePasswordAsyncTask");
                    try {
                        // If getJsonBody() returns null, the toString call throws, and the catch
                        // turns that into the generic error string.
                        JSONObject json = result.getJsonBody();
                        GBLog.d(TAG, json.toString());
                        return createLocalizedErrorMessage(json);
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while ChangePasswordAsyncTask", e);
                        return getErrorString();
                    }
                }

                JSONObject json = result.getJsonBody();
                // A 2xx reply may carry a replacement token. Without one, the user is logged out
                // locally here on the background thread, yet the task still returns null and the
                // listener sees success.
                if (json.has("token")) {
                    JWTokenManager.instance().saveJWTToken(json.optString("token"));
                } else {
                    doLocalLogout();
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Error while ChangePasswordAsyncTask ", e);
                return getErrorString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            if (progressDialogRef.get() != null) {
                progressDialogRef.get().dismiss();
            }

            if (listenerRef.get() != null) {
                if (!Utils.isStringValid(error)) {
                    listenerRef.get().onRequestSuccess();
                } else {
                    listenerRef.get().onRequestFailed(error);
                }
            }
        }
    }

    @Override
    public void doDelete(Context ctx, GBApiUserListener listener) {

    }

    @Override
    public void doIsAvailable(Context ctx, String login, GBApiUserListener listener) {

    }

    @Override
    public void doForgotPassword(Context activity, String email, GBApiUserListener listener) {
        // The email is passed as the task's only parameter.
        SendForgotPasswordMailAsyncTask task = new SendForgotPasswordMailAsyncTask(activity, listener);
        task.execute(email);
    }

    @Override
    public void showAndManageForgotPasswordDialog(Context context) {
        // Delegates to the commerce module's forgot-password dialog; does nothing when that module
        // is not activated.
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            GBCommerceModuleManager.getInstance().getBridgeImplementation().getCommerceUserLoginV2().showForgotPasswordDialog(context);
        }
    }




    //TAG Create user

    @Override
    public void doInternCreate(Context ctx, String login, String email, final String password, final GBApiUserListener listener) {
        // Only email and password are sent; the login argument is not used by the registration
        // request.
        new RegisterAsyncTask(ctx, listener).execute(email, password);
    }

    @Override
    public void doInternCreateWithAttribs(Context ctx, String firstname, String lastname, String email, JSONObject json, String procedure, String username, String password, GBApiUserListener listener) {

    }

    /**
     * Follows the same flow as LoginAsyncTask against the register endpoint. It differs in that a
     * failed parse of a 2xx body is only logged before falling through, and the success path
     * tracks a sign-up instead of a login.
     */
    private class RegisterAsyncTask extends AsyncTask<String, Void, String> {

        private WeakReference<ProgressDialog> progressDialogRef;
        private WeakReference<GBApiUserListener> listenerRef;
        private JSONObject jsonParams;

        RegisterAsyncTask(Context context, final GBApiUserListener listener) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Languages.getPullToRefreshLoading());
            progressDialog.setCancelable(false);
            progressDialogRef = new WeakReference<>(progressDialog);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialogRef != null && progressDialogRef.get() != null) {
                progressDialogRef.get().show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = GBapiUserCommerceRequestUtils.getRegisterUrl();
                // A non-null jsonParams takes precedence over the body built from email and
                // password.
                HttpResult result = GBNetworkManager.instance().postWithJson(
                        url,
                        jsonParams != null ? jsonParams :
                                GBapiUserCommerceRequestUtils.getJsonParamsForRegister(params[0], params[1]));

                if (!result.is2XX()) {
                    GBLog.w(TAG, "Impossible to do register");
                    try {
                        JSONObject json;
                        try {
                            String jsonString = Utils.getTextFromStream(result.getDownloadStream());
                            json = new JSONObject(jsonString);
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        return createLocalizedErrorMessage(json);
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while register", e);
                        return getErrorString();
                    }
                }

                try {
                    JSONObject json;
                    try {
                        String jsonString = Utils.getTextFromStream(result.getDownloadStream());
                        json = new JSONObject(jsonString);
                    } catch (Exception e) {
                        json = new JSONObject("{\"stat\" : \"ko\"}");
                    }
                    if (json.has("token")) {
                        JWTokenManager.instance().saveJWTToken(json.optString("token"));
                    }

                    // As with login, only a body carrying "id" is a success; the token, if
                    // present, has already been saved.
                    if (json.has("id")) {
                        refreshUserWithJson(json);
                        return null;
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while register", e);
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Error while register ", e);
                return getErrorString();
            }
            // Also reached after a logged parse failure of the success body, so that case still
            // reports the generic error.
            return getErrorString();
        }

        @Override
        protected void onPostExecute(String error) {
            if (progressDialogRef != null && progressDialogRef.get() != null) {
                progressDialogRef.get().dismiss();
            }
            if (listenerRef.get() != null) {
                if (!Utils.isStringValid(error)) {
                    // Same ordering as login: logged-in state, tracking (here trackSignUp),
                    // listener, then push token registration.
                    putInLoggedInState();
                    StatsManager.getInstance().trackSignUp(StatsManager.LoginOrSignupMethod.STANDARD.name);
                    listenerRef.get().onRequestSuccess();
                    updatePushToken();
                } else {
                    showMessage(error);
                    listenerRef.get().onRequestFailed(error);
                }

            }
        }
    }


    /**
     * Expects the user's email and the current JWT as params[0] and params[1], supplied by
     * doLogout.
     */
    private class LogoutAsyncTask extends AsyncTask<String, Void, String> {

        private WeakReference<ProgressDialog> progressDialogRef;
        private WeakReference<GBApiUserListener> listenerRef;

        LogoutAsyncTask(Context context, final GBApiUserListener listener) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Languages.getPullToRefreshLoading());
            progressDialog.setCancelable(false);
            progressDialogRef = new WeakReference<>(progressDialog);
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected void onPreExecute() {
            progressDialogRef.get().show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Runs before the logout request, and before onPostExecute clears the JWT, so the
                // authenticated delete can still use the session. Its failures are logged inside
                // and never stop the logout.
                deletePushTokenSynchronously();
                HttpResult result = GBNetworkManager.instance().postWithJson(
                        GBapiUserCommerceRequestUtils.getLogoutUrl(),
                        GBapiUserCommerceRequestUtils.getJsonParamsForLogout(params[0], params[1]));

                if (!result.is2XX()) {
                    GBLog.w(TAG, "Impossible to do login");
                    try {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        GBLog.d(TAG, json.toString());
                        return createLocalizedErrorMessage(json);
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while Logout", e);
                        return getErrorString();
                    }
                }

                // The success body is parsed, but its content is not used. Whether or not it
                // parses, the task returns null and reports success.
                try {
                    new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                } catch (Exception e) {
                    try {
                        new JSONObject("{\"stat\" : \"ko\"}");
                    } catch (Exception e1) {
                        GBLog.e(TAG, "error while parsing json while Logout", e1);
                        return getErrorString();
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Error while Logout ", e);
                return getErrorString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // Local logout happens first and unconditionally, whatever the server replied and
            // whether or not the listener still exists. The device always ends up signed out.
            doLocalLogout();
            if (progressDialogRef.get() != null) {
                progressDialogRef.get().dismiss();
            }

            if (listenerRef.get() != null) {
                if (!Utils.isStringValid(error)) {
                    listenerRef.get().onRequestSuccess();
                } else {
                    listenerRef.get().onRequestFailed(error);
                }
            }
        }
    }

    @Override
    public void doTwitterLogin(Context activity, GBApiUserListener listener) {

    }

    @Override
    public void doFacebookSocialLogin(Context ctx, GBApiUserListener listener, FacebookManager.GBUserFacebookProfile params) {

    }

    @Override
    protected void refreshUserWithJson(JSONObject json) {
        // Called by login, sign-up and user fetch after a successful response. Once the base class
        // has updated the user, payment services are reloaded, but only when the commerce module
        // is activated.
        super.refreshUserWithJson(json);

        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            GBCommerceModuleManager.getInstance().getBridgeImplementation().loadPaymentServices();
        }
    }

    @Override
    public void doTwitterSocialLoginWithMandatoryFields(Context ctx, GBSocialLoginApiUserListener listener) {

    }

    @Override
    public void doFacebookSocialLoginWithMandatoryFields(Context ctx, GBSocialLoginApiUserListener listener, FacebookManager.GBUserFacebookProfile params) {

    }

    @Override
    public void doSocialLoginWithMandatoryFieldsSecondStep(Context ctx, String accountType, String accountId, String pseudo, JSONObject attrs, String pictureUrl, GBApiUserListener listener) {

    }

    @Override
    public void doSaveProfileSettings(Context ctx, String pseudo, String firstName, GBApiUserListener listener) {

    }

    @Override
    public void doUpdateUserAndUpdatePhoto(Context ctx, String login, String oldPassword, String newPassword, JSONObject attribs, JSONObject photoJson, String photoUrl, GBApiUserListener listener) {

    }

    @Override
    protected boolean shouldGetUser() {
        // The user is fetched only when the stored user is valid and a network connection is
        // reported.
        if (!GBAppUser.instance().isValid()) {
            return false;
        }
        return GBNetworkManager.isNetworkAvailable();
    }

    @Override
    protected String doGetUserAndGetError() {

        try {
            HttpResultAuth result = AuthJWTRequests.get(GBapiUserCommerceRequestUtils.getGetUserUrl(), null);

            if (!result.is2XX()) {
                // A failure inside getJsonBody() or while building the message is caught by the
                // outer handler and becomes the generic error.
                return createLocalizedErrorMessage(result.getJsonBody());
            }

            try {
                JSONObject json = result.getJsonBody();
                if (json.has("token")) {
                    JWTokenManager.instance().saveJWTToken(json.optString("token"));
                }

                if (json.has("id")) {
                    refreshUserWithJson(json);
                    // Safe to call from a worker thread, because updatePushToken posts the
                    // AsyncTask launch to the main looper.
                    updatePushToken();
                    return null;
                }
            } catch (Exception e) {
                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                return getErrorString();
            }

        } catch (Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
            return getErrorString();
        }

        return getErrorString();
    }

    @Override
    protected String doUpdateGeoloc() {
        return null;
    }

    /**
     * Blocks until the refresh request completes. It sends the stored email and current JWT as
     * plain form parameters, unlike the JSON posts above. It returns true only when the reply has
     * "token" and it was saved. A non-2xx status, an unparsable body, a missing token or any
     * exception all give false.
     */
    public boolean doRefreshTokenSync() {
        try {
            HttpResult result = GBNetworkManager.instance().post(GBapiUserCommerceRequestUtils.getRefreshTokenUrl(),
                    GBapiUserCommerceRequestUtils.getHttpParamsForRefreshToken(GBAppUser.instance().getEmail(), JWTokenManager.instance().getCurrentJwToken()));

            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to doRefreshTokenSync");
                return false;
            }
            try {
                String jsonString = Utils.getTextFromStream(result.getDownloadStream());
                JSONObject json = new JSONObject(jsonString);
                if (json.has("token")) {
                    JWTokenManager.instance().saveJWTToken(json.optString("token"));
                    return true;
                }
            } catch (Exception e) {
                GBLog.e(TAG, "error while parsing json while doRefreshTokenSync", e);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doRefreshTokenSync ", e);
        }
        return false;
    }

    @SuppressWarnings("RedundantCast")
    public boolean doRefreshAnonymJWToken() {
        try {
            String url = GBapiUserCommerceRequestUtils.getRefreshTokenAnonymUrl();
            Map<String, String> headerLocal = GBapiUserCommerceRequestUtils.getRefreshTokenAnonymHeaders();
            HttpResult result = GBNetworkManager.instance().get(url, null, headerLocal, -1);

            // The body is read before the status is checked, so a failing stream read throws to
            // the outer catch and yields false even for an error status.
            String jsonString = Utils.getTextFromStream(result.getDownloadStream());

            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to doRefreshTokenSync");
                return false;
            }
            try {
                JSONObject json = new JSONObject(jsonString);
                if (json.has("token")) {
                    JWTokenManager.instance().saveJWTToken(json.optString("token"));
                    return true;
                }
            } catch (Exception e) {
                GBLog.e(TAG, "error while parsing json while doRefreshTokenSync", e);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doRefreshTokenSync ", e);
        }
        return false;
    }



    //TAG Forgot password

    private class SendForgotPasswordMailAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Held weakly, and checked for null before each callback in onPostExecute.
         */
        private WeakReference<GBApiUserListener> apiUserListener;
        private WeakReference<ProgressDialog> progressDialogRef;

        SendForgotPasswordMailAsyncTask(Context context, GBApiUserListener listener) {
            apiUserListener = new WeakReference<>(listener);
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(Languages.getPullToRefreshLoading());
            progressDialog.setCancelable(false);
            progressDialogRef = new WeakReference<>(progressDialog);
        }

        @Override
        protected void onPreExecute() {
            if (progressDialogRef.get() != null) {
                progressDialogRef.get().show();
            }
        }

        /**
         * Only an error response's body is read; a 2xx reply returns null without looking at the
         * body.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpResult result = GBNetworkManager.instance().postWithJson(
                        GBapiUserCommerceRequestUtils.getSendForgotMailUrl(),
                        GBapiUserCommerceRequestUtils.getJsonParamsForSendForgotMailUrl(params[0]));

                if (!result.is2XX()) {
                    GBLog.w(TAG, "Impossible to do SendForgotPasswordMailAsyncTask");
                    try {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        GBLog.d(TAG, json.toString());
                        return createLocalizedErrorMessage(json);
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while send forgot", e);
                        return getErrorString();
                    }
                }
            } catch (Exception e) {
                GBLog.e(TAG, "Error while send forgot ", e);
                return getErrorString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            if (progressDialogRef.get() != null) {
                progressDialogRef.get().dismiss();
            }

            // A toast is shown through the application context before the listener check, so the
            // user gets feedback even if the listener was collected. Failures show the
            // server-derived message, and success shows the shop's "password sent" text.
            if (Utils.isStringValid(error)) {
                Toast.makeText(GBApplication.getAppContext(),
                        error, Toast.LENGTH_SHORT)
                        .show();
                if (apiUserListener != null && apiUserListener.get() != null) {
                    apiUserListener.get().onRequestFailed(error);
                }
            } else {
                Toast.makeText(GBApplication.getAppContext(),
                        Languages.getShopSuccessSendPassword(), Toast.LENGTH_SHORT)
                        .show();
                if (apiUserListener != null && apiUserListener.get() != null) {
                    apiUserListener.get().onRequestSuccess();
                }
            }
        }
    }

    @Override
    public void doLogout(Context activity, GBApiUserListener listener) {
        // When no user is logged in, nothing is sent and the listener is never called.
        if (isLoggedIn()) {
            new LogoutAsyncTask(activity, listener).execute(GBAppUser.instance().getEmail(), JWTokenManager.instance().getCurrentJwToken());
        }

    }

    /**
     * Reads the device push token saved under "deviceToken" in the stats preferences, whose name
     * is prefixed with the sandbox directory prefix. It does nothing when the token is not valid.
     * Otherwise it posts the AsyncTask launch to the main looper, because AsyncTask.execute must
     * run on the UI thread, and this method is also reached from background work in
     * doGetUserAndGetError.
     */
    private void updatePushToken() {
        SharedPreferences pref = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        final String deviceToken = pref.getString("deviceToken", "");
        if (Utils.isStringValid(deviceToken)) {
            new Handler(Looper.getMainLooper()).post(() -> new UpdatePushTokenAsyncTask().execute(deviceToken));
        }
    }

    /**
     * Synchronous counterpart used during logout. It reads the same preference, sends an
     * authenticated DELETE to the push-token URL with the same payload used for registration, and
     * only logs the outcome. Any exception is swallowed so the caller continues.
     */
    private void deletePushTokenSynchronously() {
        try {
            SharedPreferences pref = GBApplication.getAppContext().getSharedPreferences(
                    GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            final String deviceToken = pref.getString("deviceToken", "");

            if (!Utils.isStringValid(deviceToken)) {
                return;
            }

            HttpResultAuth result = AuthJWTRequests.delete(
                    GBapiUserCommerceRequestUtils.getUpdatePushTokenUrl(),
                    GBapiUserCommerceRequestUtils.getJsonParamsForUpdatePushToken(deviceToken));

            if (!result.is2XX()) {
                GBLog.e(TAG, "error while removing communication");
            } else {
                GBLog.i(TAG, "Communication mode removed successfully");
            }

        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to do request for removing token", e);
        }

    }

    /**
     * Registers the device token given as params[0] with an authenticated POST. There is no
     * listener or dialog; success and failure are only logged.
     */
    private class UpdatePushTokenAsyncTask extends AsyncTask<String, Void, Void> {

        UpdatePushTokenAsyncTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                HttpResultAuth result = AuthJWTRequests.post(
                        GBapiUserCommerceRequestUtils.getUpdatePushTokenUrl(),
                        GBapiUserCommerceRequestUtils.getJsonParamsForUpdatePushToken(params[0]));

                if (!result.is2XX()) {
                    GBLog.e(TAG, "error while updating communication");
                } else {
                    GBLog.i(TAG, "Communication mode updated successfully");
                }

            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to do request for updating token", e);
            }
            return null;
        }
    }
}
