/*
 * Runs Twitter sign-in over Scribe OAuth and turns the verified account into a social user for
 * StatsManager. doLoginToTwitter resets prior session state, loads the consumer key and secret
 * from resources once, saves the context and opens LoginTwitterActivity. setTwitterdata receives
 * the tokens and service, flags Twitter in shared preferences and starts RequestPersonTask. That
 * task signs a verify-credentials GET, parses the body into a TwitterPerson and, on success,
 * registers it on the main thread. Static helpers build follow, retweet and reply intent URLs.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.migrantes.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.GBSocialUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class TwitterSharer {


	private final static String TAG =TwitterSharer.class.getSimpleName();

	/**
	 * Built eagerly when the class loads, so getInstance's null check only matters if the field is
	 * ever reset.
	 */
	private static TwitterSharer singleTwitterSharer = new TwitterSharer();

	/**
	 * Saved by doLoginToTwitter and used by setTwitterdata for preferences and the task, so
	 * doLoginToTwitter must run first.
	 */
	private Context mContext;


	/**
	 * Loaded from resources only while both are null, so later logins reuse the first values read.
	 */
	private String TW_CONSUMER_KEY;
	private String TW_CONSUMER_SECRET;
	private Token mReqToken;
	/**
	 * The access token and service are static, so they are shared across the class rather than
	 * held per instance.
	 */
	private static Token mAccessToken;
	private static OAuthService mTwitterService;
	private TwitterPerson twitterPerson = null;

	// Static factory method
	public static TwitterSharer getInstance() {
		if (singleTwitterSharer == null) {
			singleTwitterSharer = new TwitterSharer();
		}
		return singleTwitterSharer;
	}

	private TwitterSharer() {
	}


	public void doLoginToTwitter(Context context) {
		// Clears the previous session's person and tokens so a new login cannot reuse them.
		twitterPerson = null;
		mAccessToken = null;
		mReqToken = null;
		mContext = context;
		if (TW_CONSUMER_KEY == null && TW_CONSUMER_SECRET == null) {
			TW_CONSUMER_KEY = context.getResources().getString(R.string.twitter_consumer_key);
			TW_CONSUMER_SECRET = context.getResources().getString(R.string.twitter_consumer_secret_key);
			
		}
		Intent twitterLogin = new Intent(context, LoginTwitterActivity.class);
		context.startActivity(twitterLogin);
	}


	public void setTwitterdata(Token accessToken, OAuthService service, Token request) {

		mTwitterService = service;
		mAccessToken = accessToken;
		mReqToken = request;

		// Store value in sharedPrefs
		SharedPreferences prefs = mContext.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.SOCIAL_NETWORK_SHARED_PREFERENCES, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(CommonConstants.TWITTER_SHARED_PREFERENCES, true);
		editor.commit();

		GBLog.i(TAG, "setTwitterdata");

		// Fetching the account is a network call, so it runs in an AsyncTask instead of on the
		// caller's thread.
		RequestPersonTask rPTask = new RequestPersonTask(mContext);
		rPTask.execute();
	}

	/**
	 * Call setSocialUserWithServiceName to register the Twitter social user with the retrieved person
	 */
	private void setTWSocialUser(){
		StatsManager.setSocialUserWithServiceName(GBSocialUser.SERVICE_TYPE_TWITTER, new GBSocialUser(this.twitterPerson));
	}


	public String getTwitterConsumerKey() {
		return TW_CONSUMER_KEY;
	}


	public String getTwitterConsumerSecret() {
		return TW_CONSUMER_SECRET;
	}


	public Token getTwitterRequestToken() {
		return mReqToken;
	}


	public Token getTwitterAccessToken() {
		return mAccessToken;
	}
	
	/**
	 * Unlike the Facebook check, this needs no SDK state: both consumer strings must pass
	 * Utils.isStringValid and sharing auth must not be disabled in settings.
	 */
	public static boolean hasValidCredentialsAndAuthEnabled() {
		return Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_key))
				&& Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_secret_key))
				&& !Settings.getGbsettingsCompilationSharingAuthdisabled();
	}
	
	/**
	 * Synchronous variant of RequestPersonTask's request, so it must run off the Android main
	 * thread. It returns null when there is no access token or service, when the response is
	 * unsuccessful, or on OAuthException. On success it also caches the person in twitterPerson.
	 */
	public TwitterPerson retrieveTwitterPersonForGBUserApi(){
		if (TwitterSharer.mAccessToken == null) {
			return null;
		}
		try{
			OAuthRequest vc_request = new OAuthRequest(Verb.GET,
					"https://api.twitter.com/1.1/account/verify_credentials.json");
			if(mTwitterService == null) {
				return null;	
			}
			mTwitterService.signRequest(TwitterSharer.mAccessToken, vc_request);
			Response responseTW = vc_request.send();
			if (responseTW.isSuccessful()) {
				GBLog.i(TAG, "ok " + '\n' + responseTW.getBody());
				this.twitterPerson = new TwitterPerson(responseTW.getBody());
				return this.twitterPerson;
			}else{
				GBLog.i(TAG, "error " + responseTW.getBody());
				return null;
			}

		}catch (OAuthException e) {
			e.printStackTrace();
			GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
			return null;
		}
	}

	private class RequestPersonTask extends AsyncTask<Void, Void, Boolean> {

		private ProgressDialog dialog;
		Context context;


		public RequestPersonTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setMessage("Loading...");
		}

		@Override
		protected Boolean doInBackground(Void... uris) {
			GBLog.i(TAG, "RequestPersonTask " );
			try {
				OAuthRequest vc_request = new OAuthRequest(Verb.GET,
						"https://api.twitter.com/1.1/account/verify_credentials.json");
				mTwitterService.signRequest(mAccessToken, vc_request);
				Response responseTW = vc_request.send();
				if (responseTW.isSuccessful()) {
					GBLog.i(TAG, "ok " + '\n' + responseTW.getBody());
					twitterPerson = new TwitterPerson(responseTW.getBody());
					return true;
				} else {
					GBLog.i(TAG, "error " + responseTW.getBody());
				}

			} catch (OAuthException e) {
				e.printStackTrace();
				GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
			}
			return false;
		}


		@Override
		protected void onPostExecute(final Boolean success) {
			dialog.dismiss();
			// Runs on the main thread after the background request, so StatsManager receives the
			// person only once it has been parsed.
			if (success == true) {
				setTWSocialUser();
			} else {
				GBLog.i(TAG, "RequestPersonTask finish error");
			}

		}


		@Override
		protected void onCancelled() {
			dialog.dismiss();
		}
	}

	public class TwitterPerson {

		private String screen_name;
		private String id;
		private String name;
		private String profile_image_url;
		private String lang;
		private String location;
		private String followers_count;
		private String profile_image_url_big;
		private String profile_image_url_original;

		/**
		 * getString throws on a missing key, and the exception is caught here. Fields read before
		 * the failing key keep their values, while the later ones, including the derived image
		 * URLs, stay null.
		 */
		public TwitterPerson(String response) {
			GBLog.i(TAG, "TumblrPerson response " + response);

			try {
				JSONObject jsonObject = new JSONObject(response);

				screen_name = jsonObject.getString("screen_name");
				id = jsonObject.getString("id");
				name = jsonObject.getString("name");
				profile_image_url = jsonObject.getString("profile_image_url");
				lang = jsonObject.getString("lang");
				location = jsonObject.getString("location");
				followers_count = jsonObject.getString("followers_count");

				// Derive the bigger and original image urls from the "_normal" one
				profile_image_url_big = profile_image_url.replace("_normal.", "_bigger.");
				profile_image_url_original = profile_image_url.replace("_normal.", ".");

				GBLog.i(TAG, "TwitterPerson screen_name " + screen_name);
				GBLog.i(TAG, "TwitterPerson id " + id);
				GBLog.i(TAG, "TwitterPerson name " + name);
				GBLog.i(TAG, "TwitterPerson profile_image_url " + profile_image_url);
				GBLog.i(TAG, "TwitterPerson profile_image_url_big " + profile_image_url_big);
				GBLog.i(TAG, "TwitterPerson profile_image_url_original " + profile_image_url_original);
				GBLog.i(TAG, "TwitterPerson lang " + lang);
				GBLog.i(TAG, "TwitterPerson location " + location);
				GBLog.i(TAG, "TwitterPerson followers_count " + followers_count);


			} catch (JSONException e) {
				e.printStackTrace();
				GBLog.i(TAG, "TwitterPerson exception " + e.getMessage());
			}
		}	
		
		public String getName() {
			return name;
		}
		
		public String getScreenName() {
			return screen_name;
		}
		
		public String getId(){
		    return id;
		}
		
		public String getProfileImageURL(){
		    return profile_image_url;
		}
		
		public String getBiggerProfileImageURL(){
		    return profile_image_url_big;
		}
		
		public String getOriginalProfileImageURL(){
		    return profile_image_url_original;
		}
		
		public String getLang(){
		    return lang;
		}
		
		public String getLocation(){
		    return location;
		}
		
		public String getFollowersCount(){
		    return followers_count;
		}
	}
	
	public String getCallbackUrlforTwitter(){
		return "http://127.0.0.1";
	}
	
	/**
	 * Appends both values as given, without encoding; for example, id 12 and screen_name foo give
	 * the query ?user_id=12&screen_name=foo.
	 */
	public static String getFollowUrlForActionView(String id, String screen_name) {
    	String result = "https://twitter.com/intent/follow";
    	return (result + "?user_id=" + id + "&screen_name=" + screen_name);
    }
	
	/**
	 * Get the Twitter retweet url from the tweet id
	 * 
	 * @param tweetId the tweet id
	 * @return the intent url to retweet
	 */
    public static String getRetweetUrlForActionView(String tweetId) {
    	String result = "https://twitter.com/intent/retweet";
    	return (result + "?tweet_id=" + tweetId);
    }
    
    /**
     * Get the url to tweet in reply to the tweet with id <code>tweetId</code> 
     * 
     * @param tweetId the id of the tweet to reply to
     * @return the url inten to use to reply to the tweet
     */
    public static String getReplyUrlForActionView(String tweetId){
    	String result = "https://twitter.com/intent/tweet";
    	return (result + "?in_reply_to=" + tweetId);
    }
}
