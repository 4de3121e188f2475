/*
 * Base for the app's screens: it pairs Flurry and Google Analytics start and stop calls, keeps a
 * static count of running screens, and closes screens by broadcast. onCreate gives each instance
 * an id and registers two receivers, which onDestroy unregisters. One receiver finishes the screen
 * when a broadcast names its class. The other finishes every screen except the one whose id the
 * broadcast excludes. startActivity sends the by-class broadcast first, so a running instance of
 * the target screen closes before the new one starts.
 */
package dortebex.pl6090;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.UUID;

import dortebex.pl6090.logging.LogFactory;

public class BaseActivity extends Activity {

	/**
	 * Assigned in onStart and used in onStop, so onStop relies on onStart having run first.
	 */
	public EasyTracker tracker;
	private BroadcastReceiver killBroadcastReceiver;
	private BroadcastReceiver quitAllBroadcastReceiver;
	private String uuid;

	/**
	 * The runtime subclass's simple name, e.g. "CardInfoActivity"; close broadcasts are matched
	 * against it.
	 */
	private String typeOfActivity = getClass().getSimpleName();
	/**
	 * Static, so all subclasses share it: each screen other than TransparentActivity adds one in
	 * onStart and removes one in onStop.
	 */
	public static int activityCounter = 0;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		tracker = EasyTracker.getInstance();
		tracker.setContext(this);
		tracker.activityStart(this);
		
		LogFactory.get().e(BaseActivity.class, "OnStart");
		LogFactory.get().e(BaseActivity.class, typeOfActivity);
		if (!typeOfActivity.equals("TransparentActivity")) {
			activityCounter++;
			LogFactory.get().e(BaseActivity.class, typeOfActivity);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

		tracker.activityStop(this);
		
		LogFactory.get().e(BaseActivity.class, "OnStop");
		if (!typeOfActivity.equals("TransparentActivity"))
			activityCounter--;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An id passed in by the launching intent is kept, so a quit-all broadcast that excludes
		// that id spares this screen.
		if (getIntent().hasExtra("uuid"))
			this.uuid = getIntent().getStringExtra("uuid");
		else
			this.uuid = UUID.randomUUID().toString();

		this.registerKillReceiver();
		this.registerQuitAllReceiver();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	private void registerKillReceiver() {
		this.killBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogFactory.get().e(
						BaseActivity.class,
						typeOfActivity + "   "
								+ intent.getStringExtra("mistikanim.typeOfActivity"));
				if (typeOfActivity.equals(intent
						.getStringExtra("mistikanim.typeOfActivity"))) {
					finish();
				}
			}
		};
		
		this.registerReceiver(killBroadcastReceiver, new IntentFilter(
				"mistikanim.closeActivity"));
	}

	private void registerQuitAllReceiver() {
		this.quitAllBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String exceptUuid = intent.getStringExtra("except");
				// if the broadcast is for all (NULL) or not for this exception
				// its time to finish
				if (exceptUuid == null || !exceptUuid.equalsIgnoreCase(uuid))
					finish();
			}
		};

		this.registerReceiver(quitAllBroadcastReceiver, new IntentFilter(
				"mistikanim.quitAllActivity"));
	}

	@Override
	public void startActivity(Intent intent) {
		// Call, send and view actions skip the close broadcast. Any other action, or none, sends
		// it with the target's type extra, which finishes a running instance of that class.
		if (intent.getAction() == null
				|| !(intent.getAction().equals(Intent.ACTION_CALL)
						|| intent.getAction().equals(Intent.ACTION_SEND) || intent
						.getAction().equals(Intent.ACTION_VIEW))) {
			Intent tempIntent = new Intent("mistikanim.closeActivity");
			tempIntent.putExtra("mistikanim.typeOfActivity",
					intent.getStringExtra("mistikanim.typeOfActivity"));
			sendBroadcast(tempIntent);
		}
		
		super.startActivity(intent);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(killBroadcastReceiver);
		unregisterReceiver(quitAllBroadcastReceiver);
		super.onDestroy();
	}
}
