package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics' tracker: the members the app calls, sending nothing.
 */
public class Tracker {

	public void trackView(String screen) {
	}

	public void trackEvent(String category, String action, String label, Long value) {
	}
}
