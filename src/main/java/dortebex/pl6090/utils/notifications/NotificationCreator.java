/*
 * Schedules a repeating wake-up alarm that broadcasts to NotificationReciver every two minutes,
 * starting at once; on each tick the receiver decides whether anything is shown.
 */
package dortebex.pl6090.utils.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationCreator {

	private Context context = null;
	private AlarmManager alarmManager;
	/**
	 * Interval in seconds; multiplied by 1000 below to give 120000 ms.
	 */
	private final static long PERIOD_IN_SEK = 2 * 60;

	public NotificationCreator(Context c){
		context = c;
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}

	public void registerAllNotifications(){
		Intent intent = new Intent(context,NotificationReciver.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		// Request code 0 and the same target intent make every call refer to one alarm, so
		// cancelling before rescheduling leaves a single schedule instead of stacked repeats.
		alarmManager.cancel(alarmIntent);	
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				PERIOD_IN_SEK*1000, alarmIntent);

	}

}
