/*
 * Starts activities for viewing URLs, the in-app browser, "intent:" URIs, sharing, mail, SMS,
 * dialing, and picking or capturing media. The view, browser, share, mail, SMS and dial methods go
 * through the private startActivity, which adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts
 * and only logs when no app handles the intent. The picker and capture methods call
 * startActivityForResult directly. The capture methods first insert a MediaStore entry and return
 * its URI, which the caller keeps so it can find the photo when the result arrives.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Browser;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class IntentUtils {

	private static final String TAG = IntentUtils.class.getSimpleName();

	/**
	 * resolveActivity returns null when no installed activity matches the intent; processIntentUri
	 * checks this before starting.
	 */
	public static boolean canResolveIntent(Context context, Intent intent) {
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	private static void startActivity(Context context, Intent intent) {
		// Android requires a new task when starting an activity from a context that is not an
		// Activity, such as the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			GBLog.w(TAG, "No activity to handle " + intent);
		}
	}

	public static void doActionView(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void startDefaultBrowser(Activity activity, String url, Bundle headers) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (headers != null) {
			intent.putExtra(Browser.EXTRA_HEADERS, headers);
		}
		startActivity(activity, intent);
	}

	public static void startInternalBrowser(Context context, String url, String sectionId) {
		// The default is the vertical animation.
		startInternalBrowser(context, url, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

	public static void startInternalBrowser(Context context, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType animationType) {
		Intent intent = new Intent(context, CustomBrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("navigationAnimation", animationType);
		startActivity(context, intent);
		// The same type goes into the extras and into the forward transition override. The
		// override needs an Activity and is applied right after the start.
		if (context instanceof Activity) {
			NavigationAnimationUtils.overrideForwardAnimation((Activity) context, animationType);
		}
	}

	public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activityRef) {
		// Does nothing if the activity has already been collected, so it can be called from
		// delayed callbacks.
		Activity activity = activityRef.get();
		if (activity != null) {
			startInternalBrowser(activity, url, sectionId);
		}
	}

	/**
	 * Opens an "intent:" URI: the app it names, else its fallback URL, else the app's store page
	 */
	public static void processIntentUri(Activity activity, String url) {
		try {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Clearing the component and selector, and adding BROWSABLE, makes the intent resolve
			// by its action, data and categories instead of an explicit target named in the URI.
			intent.setComponent(null);
			intent.setSelector(null);
			if (canResolveIntent(activity, intent)) {
				// Started directly rather than through startActivity; resolution was checked on
				// the line above.
				activity.startActivity(intent);
			} else if (intent.getStringExtra("browser_fallback_url") != null) {
				doActionView(activity, intent.getStringExtra("browser_fallback_url"));
			} else if (intent.getPackage() != null) {
				doActionView(activity, "market://details?id=" + intent.getPackage());
			}
		} catch (URISyntaxException e) {
			GBLog.e(TAG, "Bad intent URI " + url, e);
		}
	}

	public static void share(Context context, String title, String url, String itemId, String sectionId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text is the title alone, or the title, a newline and the URL when the URL is valid.
		intent.putExtra(Intent.EXTRA_TEXT, Utils.isStringValid(url) ? title + "\n" + url : title);
		startActivity(context, Intent.createChooser(intent, Languages.getShare()));

		// Tracked as a "system" share as soon as the chooser starts, whether or not the user
		// completes the share.
		StatsManager.SharedStatsItem item = new StatsManager.SharedStatsItem();
		item.itemName = title;
		item.itemId = itemId;
		item.sectionId = sectionId;
		item.method = "system";
		StatsManager.getInstance().trackItemShared(item);
	}

	public static void sendMail(Context context, String subject, String text, String email) {
		// ACTION_SENDTO with a mailto: URI targets mail apps; the address is appended unencoded.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(context, intent);
	}

	public static void sendSMS(Context context, String smsUri, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsUri));
		// smsUri must already carry its scheme; only the message body is added as an extra.
		intent.putExtra("sms_body", message);
		startActivity(context, intent);
	}

	public static void dialNumber(Context context, String number) {
		// "tel:" is added only when missing, so "0123" and "tel:0123" both dial 0123.
		startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse(number.startsWith("tel:") ? number : "tel:" + number)));
	}

	public static void startGetPhotoPicker(Activity activity, int requestCode) {
		activity.startActivityForResult(Intent.createChooser(getContentIntent("image/*"), Languages.getSelectOrTakePhoto()), requestCode);
	}

	public static void startGetVideoPicker(Activity activity, int requestCode) {
		activity.startActivityForResult(Intent.createChooser(getContentIntent("video/*"), Languages.getSelectOrTakeVideo()), requestCode);
	}

	/**
	 * Starts the camera; returns the URI where it will write the photo
	 */
	public static Uri startCapturePhotoFromFragment(Fragment fragment, int requestCode) {
		// requireContext throws if the fragment is not attached, and that happens before anything
		// is started.
		Uri outputUri = createPhotoUri(fragment.requireContext());
		fragment.startActivityForResult(getCaptureIntent(outputUri), requestCode);
		return outputUri;
	}

	/**
	 * Lets the user pick a photo or take one; returns the URI where the camera would write it
	 */
	public static Uri startGetPickOrCapturePhotoChooser(Activity activity, int requestCode) {
		Uri outputUri = createPhotoUri(activity);
		activity.startActivityForResult(getPickOrCaptureChooser(outputUri), requestCode);
		return outputUri;
	}

	public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int requestCode) {
		Uri outputUri = createPhotoUri(fragment.requireContext());
		fragment.startActivityForResult(getPickOrCaptureChooser(outputUri), requestCode);
		return outputUri;
	}

	private static Intent getContentIntent(String type) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		return intent;
	}

	private static Intent getCaptureIntent(Uri outputUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		return intent;
	}

	private static Intent getPickOrCaptureChooser(Uri outputUri) {
		Intent chooser = Intent.createChooser(getContentIntent("image/*"), Languages.getSelectOrTakePhoto());
		// EXTRA_INITIAL_INTENTS puts the camera entry in the chooser next to the gallery and file
		// pickers.
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { getCaptureIntent(outputUri) });
		return chooser;
	}

	/**
	 * Inserts an empty MediaStore row named after the current time in milliseconds; the camera
	 * writes into it through EXTRA_OUTPUT. insert can return null, and that null is passed on.
	 */
	private static Uri createPhotoUri(Context context) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
