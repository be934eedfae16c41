/*
 * Asks the server whether the installed app version is still allowed or has a newer release, and
 * reports the answer to a listener. init runs checkAppVersion on the shared thread pool and then
 * posts the outcome to the main looper. Each listener callback therefore runs on the UI thread,
 * and exactly one of the two callbacks fires per init call.
 */
package com.obvizo.v2.core.data.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppUpdateManager {

	private static final String TAG = AppUpdateManager.class.getSimpleName();

	public interface UpdateListener {
		void onCheckUpdateDone();

		void onUpdateAvailable(GBAppVersion gbAppVersion);
	}

	private final UpdateListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AppUpdateManager(UpdateListener listener) {
		mListener = listener;
	}

	public void init() {
		GBThreadPoolExecutor.instance().execute(new Runnable() {
			@Override
			public void run() {
				final GBAppVersion appVersion = checkAppVersion();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Any failure gives null and is reported as done with no update; an
						// inactive version goes through onUpdateAvailable, like a required or
						// suggested update.
						if (appVersion != null && (!appVersion.isActive() || appVersion.needsUpdate() || appVersion.hasSuggestedUpdate())) {
							mListener.onUpdateAvailable(appVersion);
						} else {
							mListener.onCheckUpdateDone();
						}
					}
				});
			}
		});
	}

	private GBAppVersion checkAppVersion() {
		try {
			Context context = GBApplication.getAppContext();
			// The installed versionCode is sent to the server and also kept in GBAppVersion for
			// the comparisons.
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			Map<String, String> params = new HashMap<String, String>(2);
			params.put("platform", "android");
			params.put("version", String.valueOf(versionCode));
			HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppBaseUrl() + "/apiv4/getAppVersion", params);
			// A non-2xx response and a stat other than ok both end as null, the same as an
			// exception.
			if (!result.is2XX()) {
				GBLog.w(TAG, "App version check went wrong, HTTP code " + result.getHTTPCode());
				return null;
			}
			JSONObject json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			if (!"ok".equals(json.optString("stat"))) {
				return null;
			}
			return new GBAppVersion(json, versionCode);
		} catch (Exception e) {
			GBLog.e(TAG, "Problem checking the app version", e);
		}
		return null;
	}
}
