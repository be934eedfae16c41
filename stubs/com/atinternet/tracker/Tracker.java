// Stand-in for AT Internet Tracker (com.atinternet:Tracker): analytics service not available here; records nothing
package com.atinternet.tracker;

import android.content.Context;

import java.util.HashMap;

public class Tracker {

	public Tracker(Context context) {
	}

	public void setConfig(HashMap<String, Object> config, boolean override, SetConfigCallback callback) {
		callback.setConfigEnd();
	}

	public Gestures Gestures() {
		return new Gestures();
	}

	public Screens Screens() {
		return new Screens();
	}

	public static class Gestures {

		public Gesture add(String name, String chapter1, String chapter2) {
			return new Gesture();
		}
	}

	public static class Gesture {

		public void sendNavigation() {
		}
	}

	public static class Screens {

		public Screen add(String name) {
			return new Screen();
		}
	}

	public static class Screen {

		public void sendView() {
		}
	}
}
