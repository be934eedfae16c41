// Stand-in for Flurry Analytics (com.flurry.android:analytics): analytics service not available here; records nothing
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	public static void setReportLocation(boolean reportLocation) {
	}

	public static void setCaptureUncaughtExceptions(boolean captureExceptions) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void setLogEnabled(boolean logEnabled) {
	}

	public static void setLogLevel(int logLevel) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
	}

	public static void onEndSession(Context context) {
	}
}
