/*
 * Thin wrapper that forwards named events to the Flurry analytics agent.
 */
package dortebex.pl6090.utils;

import com.flurry.android.FlurryAgent;

public class FlurryUtils {
	
	public static final String company_ID = "YOUR_FLURRY_API_KEY";
	
	public static void logEvent(String name) {
		FlurryAgent.logEvent(name);
	}
}
