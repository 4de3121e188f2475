package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push preferences: takes the settings the app makes.
 */
public class PushPreferences {

	public void setSoundEnabled(boolean enabled) {
	}

	public void setVibrateEnabled(boolean enabled) {
	}
}
