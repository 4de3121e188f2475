/*
 * Handles each tick of the repeating alarm and, only while BaseActivity.activityCounter is zero,
 * checks the local clock time against three fixed windows: morning, midday and evening. When the
 * time falls inside a window it plays a sound, wakes the screen if it is off, and opens
 * TransparentActivity with that window's title, text and activity name. Before the activity
 * starts, a broadcast asks other activities to quit and passes a fresh UUID that the new activity
 * also carries.
 */
package dortebex.pl6090.utils.notifications;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import dortebex.pl6090.BaseActivity;
import dortebex.pl6090.R;
import dortebex.pl6090.TransparentActivity;
import dortebex.pl6090.logging.LogFactory;

public class NotificationReciver extends BroadcastReceiver {

	private static final int dayHours = 12;
	private static final int dayMinutes = 30;
	private static final int morningHours = 8;
	private static final int morningMinutes = 50;
	private static final int eveningHours = 19;
	private static final int eveningMinutes = 0;
	
	/**
	 * Width of each window in minutes. It equals the two-minute alarm period, so a tick that
	 * arrives a minute late still lands inside the window.
	 */
	private static final int gap = 2;


	@Override
	public void onReceive(Context context, Intent intent) {
		Calendar cal = Calendar.getInstance();
		Date d = cal.getTime();
		// Logs the counter at error level on every tick, whether or not anything is shown.
		LogFactory.get().e(NotificationReciver.class, " "+BaseActivity.activityCounter);

		if (BaseActivity.activityCounter == 0){
			// Matches 8:50 and 8:51 only, because the minute difference must be 0 or 1.
			if (d.getHours() == morningHours && d.getMinutes()-morningMinutes < gap
					&& d.getMinutes() - morningMinutes >= 0){
				playNotificationRingtone(context);
				switchOnScreen(context);
				startTransparentActivity(context,"Horoscope", 
						R.string.morning_name, R.string.morning_text);
			}

			// Same test for the midday window, which matches 12:30 and 12:31.
			if (d.getHours() == dayHours && d.getMinutes()-dayMinutes < gap
					&& d.getMinutes() - dayMinutes >= 0){
				playNotificationRingtone(context);
				switchOnScreen(context);
				startTransparentActivity(context,"Daily",
						R.string.day_name, R.string.day_text);
			}

			// With eveningMinutes at 0, this matches 19:00 and 19:01.
			if (d.getHours() == eveningHours && d.getMinutes()+eveningMinutes < gap 
					&& d.getMinutes() + eveningMinutes >= 0){
				playNotificationRingtone(context);
				switchOnScreen(context);
				startTransparentActivity(context,"LuckyDay",
						R.string.evening_name, R.string.evening_text);
			}
		}
	}
	
	private void startTransparentActivity(
			Context context,
			String activityName,
			int titleResourceId, 
			int messageResourceId){
		Intent transparentActivityIntent = new Intent();
		transparentActivityIntent.setClass(context, TransparentActivity.class);
		transparentActivityIntent.putExtra("notification.901.name", context.getString(titleResourceId));
		transparentActivityIntent.putExtra("notification.901.text", context.getString(messageResourceId));
		transparentActivityIntent.putExtra("notification.901.activityName", activityName);
		// A receiver's context is not an Activity, so NEW_TASK is needed to start one; combined
		// with MULTIPLE_TASK, a new task is created each time.
		transparentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		transparentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// The quit broadcast goes out before the activity starts and carries the same UUID under
		// "except", so the activity being opened can be told apart from the ones asked to quit.
		Intent quitAllIntent = new Intent("mistikanim.quitAllActivity");
        UUID uuid = UUID.randomUUID();
        quitAllIntent.putExtra("except", uuid.toString());
        transparentActivityIntent.putExtra("uuid", uuid.toString());
        context.sendBroadcast(quitAllIntent);
		context.startActivity(transparentActivityIntent);
	}

	private void playNotificationRingtone(Context c){
		// Each call creates its own player for the raw notification sound.
		MediaPlayer mp = MediaPlayer.create(c, R.raw.notif_sound);
		// The player lets go of its resources once the sound is over.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}
	
	/**
	 * wakes the screen and the CPU for a short while if the screen is off
	 * @param context
	 */
	@SuppressLint("Wakelock")
	private void switchOnScreen(Context context)
	{
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();

		if (!isScreenOn)
		{
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; ON_AFTER_RELEASE
			// keeps it lit a little longer after the lock ends.
			PowerManager.WakeLock screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
			// Both locks time out after 10000 ms (10 s), so neither is released explicitly.
			screenWakeLock.acquire(10000);
			// A separate partial lock keeps the CPU running for the same 10 s.
			PowerManager.WakeLock cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyCpuLock");
			cpuWakeLock.acquire(10000);
		}
	}


}
