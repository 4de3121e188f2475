package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for the Urban Airship push SDK's entry point: takes off without a server.
 */
public class UAirship {

	public static void takeOff(Application application) {
	}
}
