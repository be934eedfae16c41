/*
 * Holds one social profile as a flat set of string fields, filled by one of two constructors: one
 * for a Facebook profile and one for a Twitter person, with the service field recording which.
 * Fields a service doesn't provide stay null, such as screen_name for Facebook and email and
 * gender for Twitter.
 */
package com.obvizo.v2.core.data.stats;

import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

public class GBSocialUser {

	public static final String SERVICE_TYPE_FACEBOOK = "facebook";
	public static final String SERVICE_TYPE_TWITTER = "twitter";

	public interface OnCreateSocialUserListener {
		void onFinishSocialUser();
	}

	// Field names are the keys of the JSON handed to the web plugins
	private String service;
	private String id;
	private String name;
	private String screen_name;
	private String email;
	private String gender;
	private String location;
	private String language;
	private String profile_url;
	private String picture_url;
	private String followers_count;

	public GBSocialUser(FacebookManager.GBUserFacebookProfile profile) {
		service = SERVICE_TYPE_FACEBOOK;
		id = profile.getId();
		name = profile.getName();
		email = profile.getEmail();
		gender = profile.getGender();
		location = profile.getLocation();
		language = profile.getLanguage();
		profile_url = profile.getProfileUrl();
		picture_url = profile.getPicturBigUrl();
		// The connection count is turned into text, so both services store followers_count as a
		// string.
		followers_count = String.valueOf(profile.getNbConnections());
	}

	public GBSocialUser(TwitterSharer.TwitterPerson person) {
		service = SERVICE_TYPE_TWITTER;
		id = person.getId();
		name = person.getName();
		screen_name = person.getScreenName();
		location = person.getLocation();
		language = person.getLang();
		// Built from the screen name rather than read from the person.
		profile_url = "https://twitter.com/" + person.getScreenName();
		picture_url = person.getOriginalProfileImageURL();
		followers_count = person.getFollowersCount();
	}
}
