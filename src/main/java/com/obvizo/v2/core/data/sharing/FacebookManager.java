/*
 * Wraps the Facebook SDK for app login, profile retrieval, install tracking and native-ad
 * conversion. A lazily created singleton initializes the SDK and owns one CallbackManager, which
 * the SDK uses to deliver login results from the hosting activity's results. doLogin logs out
 * first, stores the caller's callback and starts a read-permission login. On success,
 * requestMyUserAsync fetches the "me" fields, builds a GBUserFacebookProfile and passes it to the
 * stored callback, then clears it. doLoginPluginSession adapts that flow: it records the profile
 * as a social user through setFBSocialUser and reports failures into a WebView as a JavaScript
 * call.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookManager {
	private static final String TAG = FacebookManager.class.getSimpleName();
	
	/**
	 * Created once in the constructor and reused for every doLogin registration, so results of any
	 * login attempt flow through this single manager.
	 */
	private CallbackManager callbackManager;
	/**
	 * Set only when a login succeeds and cleared by doLogout; isLoggedIn requires it to be
	 * non-null.
	 */
	private LoginResult currentLoginResult;
	/**
	 * Pending caller callback from doLogin; the Graph request clears it after reporting success or
	 * failure, so that path notifies it at most once.
	 */
	private OnFacebookLoginCallback onFacebookLoginCallback;
	
	private static final List<String> PERMISSIONS = Arrays.asList("email");
	
	private static FacebookManager instance;
	
	/**
	 * The first call builds the instance, which initializes the SDK and creates the
	 * CallbackManager.
	 */
	public static final FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}
		return instance;
	}
	
	private FacebookManager(){
		// An initialization failure is only logged, so the instance is still built; doLogin and
		// hasValidCredentials check FacebookSdk.isInitialized() before doing anything.
		try {
            FacebookSdk.sdkInitialize(GBApplication.getAppContext());
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		callbackManager = CallbackManager.Factory.create();
	}
	
	/**
	 * Asynchronous request to get current login user info.
	 * 
	 * @param accessToken
	 */
	private void requestMyUserAsync(AccessToken accessToken){
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			
			public void onCompleted(JSONObject object, GraphResponse response) {
				// Success needs both a JSON body and no Graph error; if the profile cannot be
				// built, the callback is neither called nor cleared.
				if(object != null && response.getError() == null){
					GBUserFacebookProfile user = GBUserFacebookProfile.generateGBUserFacebookProfile(object);
					if(user != null && onFacebookLoginCallback != null){
						onFacebookLoginCallback.onSuccessLogin(user);
						onFacebookLoginCallback = null;
					}
				}else{
					if(onFacebookLoginCallback != null){
						// Prefers the SDK's error message and falls back to a fixed text when the
						// body is missing without an error.
						if(response.getError() != null)
							onFacebookLoginCallback.onFailed(response.getError().getErrorMessage());
						else
							onFacebookLoginCallback.onFailed("Graph Request failed");
						onFacebookLoginCallback = null;
					}
				}
			}
		});
	
		Bundle parameters = new Bundle();
		// picture.type(large) makes the response carry a nested picture.data.url, which
		// generateGBUserFacebookProfile reads as the big picture URL.
		parameters.putString("fields", "picture.type(large),id,name,link,gender,locale,location,email");
		request.setParameters(parameters);
		
		request.executeAsync();
	}
	
	public void doLogin(Activity activity, OnFacebookLoginCallback onFacebookLoginCallback){
		// When the SDK is not initialized nothing happens, and the caller's callback never fires.
		if(FacebookSdk.isInitialized()){
			// Logs out first so the new attempt starts without a previous session and
			// currentLoginResult is cleared.
			doLogout();
		    this.onFacebookLoginCallback = onFacebookLoginCallback;
		    
		    LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
			
				public void onSuccess(LoginResult loginResult) {
					//we have successfully logged in and have an access token
					GBLog.important(TAG, "On Facebook Login Success: " + loginResult.toString());
					// Success is reported to the caller by the profile request's callback, not
					// here; this only starts that request and records the result.
					requestMyUserAsync(loginResult.getAccessToken());
					currentLoginResult = loginResult;
				}
			
				public void onCancel() {
					//the user cancelled the login attempt.
					GBLog.important(TAG, "On Facebook Login Cancelled.");
					if(FacebookManager.this.onFacebookLoginCallback != null)
						FacebookManager.this.onFacebookLoginCallback.onCancelled();
				}
			
				public void onError(FacebookException error) {
					//an error occurred during the login process
					GBLog.important(TAG, "On Facebook Login Error: " + error.getMessage());
					if(FacebookManager.this.onFacebookLoginCallback != null)
						FacebookManager.this.onFacebookLoginCallback.onFailed(error.getMessage());
				}
			});
		    
		    // Only the "email" read permission is requested.
		    LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
		}
	}
	
	/**
	 * Every outcome calls socialListener.onFinishSocialUser. A failure also runs
	 * gbDidFailAuthentication in the WebView, with the message JSON-quoted so quotes cannot break
	 * the script; for example, bad "token" becomes "bad \"token\"".
	 */
	public void doLoginPluginSession(Activity activity, final GBSocialUser.OnCreateSocialUserListener socialListener, final WebView webviewToReload){
		doLogin(activity, new OnFacebookLoginCallback() {
			
			public void onSuccessLogin(GBUserFacebookProfile user) {
				if(user != null)
					setFBSocialUser(user);
				
				if(socialListener != null)
					socialListener.onFinishSocialUser();
			}
			
			public void onFailed(String errorMessage) {
				if(socialListener != null)
					socialListener.onFinishSocialUser();
				if(webviewToReload != null)
					webviewToReload.loadUrl(String.format("javascript:gbDidFailAuthentication(%s);", JSONObject.quote(errorMessage)));
			}
			
			public void onCancelled() {
				if(socialListener != null)
					socialListener.onFinishSocialUser();
			}
		});
	}
	
    public void doLogout(){
    	LoginManager.getInstance().logOut();
    	currentLoginResult = null;
    }
    
    // Flag Facebook as connected in shared prefs, then register the social user built from the profile
    public void setFBSocialUser(GBUserFacebookProfile fbUser) {

        // The preferences file name is the sandbox prefix plus the shared social-network name, and
        // mode 0 makes it private. commit() writes synchronously before the social user is
        // registered.
        SharedPreferences prefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CommonConstants.FACEBOOK_SHARED_PREFERENCES, true);
        editor.commit();

        StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_FACEBOOK, new GBSocialUser(fbUser));
    }
    
	public void activateInstallTracker(Context context) {
		// App events are activated only when the SDK is initialized and a Facebook app id resource
		// passes Utils.isStringValid.
		if (hasValidCredentials()) {
			AppEventsLogger.activateApp(GBApplication.getApplication());
		}
	}
	
	public boolean isLoggedIn(){
		// True only when all three hold: the SDK is initialized, the SDK has a current profile,
		// and this manager saw a successful login since the last logout.
		return FacebookSdk.isInitialized() && Profile.getCurrentProfile() != null && currentLoginResult != null;
	}
	
	/**
	 * Method used to get the call back manager for Facebook.
	 * 
	 * @return the Facebook CallBackManager 
	 */
	public CallbackManager getCallbackManager(){
		return callbackManager;
	}
	
	/**
	 * Method used to check if the application has the Facebook credentials set up and sharing auth enabled
	 * 
	 * @return a boolen saying if the application is linked to a Facebook account and auth is enabled
	 */
	@SuppressWarnings("static-access")
	public static boolean hasValidCredentialsAndAuthEnabled(){
		return hasValidCredentials() && !Settings.getGbsettingsCompilationSharingAuthdisabled();
	}
	
	/**
	 * Method used to check if the application has the Facebook credentials set up
	 * 
	 * @return a boolen saying if the application is linked to a Facebook account
	 */
	public static boolean hasValidCredentials() {
		return FacebookSdk.isInitialized() && Utils.isStringValid(GBApplication.getAppResources().getString(R.string.app_id_facebook));
	}
	
	/**
	 * Exactly one of these methods is called per login outcome. Cancellation and SDK login errors
	 * come from doLogin's callback, and Graph results come from requestMyUserAsync.
	 */
	public interface OnFacebookLoginCallback {
		public void onSuccessLogin(GBUserFacebookProfile user);
		public void onFailed(String errorMessage);
		public void onCancelled();
	}

	
	/**
	 * Fields default to empty strings, so keys absent from the Graph response read back as ""
	 * rather than null.
	 */
	public static class GBUserFacebookProfile{
		
		private String id = "";
		private String name = "";
		private String gender = "";
		private String location = "";
		private String birthday = "";
		private String language = "";
		private String profileUrl = "";
		private String picturBigUrl = "";
		private String email = "";
		private int nbConnections = 0;
		
		/**
		 * The name always comes from optString, which yields "" when the key is missing. The other
		 * keys are copied only when present and not JSON null. Location and picture are read from
		 * nested objects (location.name and picture.data.url).
		 */
		public static GBUserFacebookProfile generateGBUserFacebookProfile(JSONObject FBObj){
			GBUserFacebookProfile user = new GBUserFacebookProfile();		
			user.setOriginalJSONObj(FBObj);
			user.setName(FBObj.optString("name"));
			
			if (!FBObj.isNull("id")) 
				user.setId(FBObj.optString("id"));
			if (!FBObj.isNull("locale")) 
				user.setLanguage(FBObj.optString("locale"));
			if (!FBObj.isNull("gender")) 
				user.setGender(FBObj.optString("gender"));
			if (!FBObj.isNull("link"))
				user.setProfileUrl(FBObj.optString("link"));
			if (!FBObj.isNull("email")) 
				user.setEmail(FBObj.optString("email"));
			if (!FBObj.isNull("location")) 
				user.setLocation(FBObj.optJSONObject("location").optString("name"));
			if (!FBObj.isNull("picture"))
				user.setPicturBigUrl(FBObj.optJSONObject("picture").optJSONObject("data").optString("url"));
			return user;
		}
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public String getProfileUrl() {
			return profileUrl;
		}

		public void setProfileUrl(String profileUrl) {
			this.profileUrl = profileUrl;
		}

		public String getPicturBigUrl() {
			return picturBigUrl;
		}

		public void setPicturBigUrl(String picturBigUrl) {
			this.picturBigUrl = picturBigUrl;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}
		
		public int getNbConnections() {
			return nbConnections;
		}

		public void setOriginalJSONObj(JSONObject fBObj) {
		}
	}
	
	public GBNativeAd createGBNativeAd(NativeAd facebookNativeAd, int index){
	    // Always returns a new object. For a null ad it comes back empty, with no type or index
	    // set.
	    GBNativeAd gbNativeAd = new GBNativeAd();
	    if(facebookNativeAd != null) {
    	    gbNativeAd.setType("facebook");
    	    gbNativeAd.setCallToAction(facebookNativeAd.getAdCallToAction());
    	    gbNativeAd.setAdvertiserName(facebookNativeAd.getAdvertiserName());
    	    gbNativeAd.setSponsoredTranslation(facebookNativeAd.getSponsoredTranslation());
    	    gbNativeAd.setIndex(index);
    	    gbNativeAd.setFacebookNativeAd(facebookNativeAd);
	    }
	    return gbNativeAd;
	}
}
