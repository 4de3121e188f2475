package dortebex.pl6090.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;

/**
 * Receives the push broadcasts that The901Application registers with the PushManager. An opened
 * push starts the app's launcher activity.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other push action is ignored.
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// Starting an activity from a receiver's context needs NEW_TASK.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
