package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push preferences: the settings the app makes, kept in memory.
 */
public class PushPreferences {

	private boolean soundEnabled;
	private boolean vibrateEnabled;

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public void setVibrateEnabled(boolean enabled) {
		vibrateEnabled = enabled;
	}
}
