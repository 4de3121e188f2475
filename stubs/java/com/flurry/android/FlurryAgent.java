package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK: the members the app calls, sending nothing.
 */
public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventName) {
	}
}
