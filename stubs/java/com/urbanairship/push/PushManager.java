package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship push manager: the members the app calls. No push server is
 * reached, so no push arrives, no receiver is called and there is no APID.
 */
public class PushManager {

	/** The action of the broadcast sent to the receiver when the user opens a push. */
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static final PushManager shared = new PushManager();

	private final PushPreferences preferences = new PushPreferences();

	public static void enablePush() {
	}

	public static PushManager shared() {
		return shared;
	}

	public void setIntentReceiver(Class<?> receiver) {
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	public String getAPID() {
		return null;
	}
}
