/*
 * Sets up the process-wide application object once. The first onCreate stores it as the singleton
 * and starts push messaging through initUA. It then registers the install with the tracking
 * library and sends a download event.
 */
package dortebex.pl6090;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import dortebex.pl6090.utils.IntentReceiver;

public class The901Application extends Application {
	
	/**
	 * Set on the first onCreate; getInstance returns null until then.
	 */
	private static The901Application singleton;

	@Override
	public void onCreate() {
		if (singleton == null){
			singleton = this;
			super.onCreate();
			initUA();
			AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
			AppsFlyerLib.sendTracking(getApplicationContext());
			AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "download", "1.0");
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public static The901Application getInstance(){
		return singleton;
	}
	
	private void initUA(){
		
		UAirship.takeOff(this);
		PushManager.enablePush();
		
		//Configure our IntentReceiver
		PushManager.shared().setIntentReceiver(IntentReceiver.class);
		
		//with default setting on sound and vibrate 
		PushPreferences prefs = PushManager.shared().getPreferences(); 
		prefs.setSoundEnabled(true); 
		prefs.setVibrateEnabled(true); 
		      
		// The push id is only printed to standard output here, not stored anywhere.
		String pushId = PushManager.shared().getAPID();
		System.out.println("My Application onCreate - App APID: " + pushId);
	}

}
