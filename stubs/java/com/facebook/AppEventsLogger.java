package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app events logger: the members the app calls, sending nothing.
 */
public class AppEventsLogger {

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
	}

	public void flush() {
	}
}
