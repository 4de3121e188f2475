/*
 * Robolectric test for SplashActivity's startup work. It checks the stored card deck, the
 * repeating alarm that targets NotificationReciver, and the hand-off to IntroActivity after at
 * least two seconds.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import dortebex.pl6090.utils.PreferencesUtils;
import dortebex.pl6090.utils.notifications.NotificationReciver;
import dortebex.pl6090.view.Card;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashStoresTheDeckSetsTheAlarmAndOpensTheIntroAfterTwoSeconds() {
		// The start time is taken before the splash is built, so the two-second check below
		// measures from its creation.
		long created = System.currentTimeMillis();
		SplashActivity splash = TestSupport.start(SplashActivity.class);

		List<Card> cards = PreferencesUtils.getCards(splash);
		// The stored deck has 56 cards, and only the last one starts opened.
		assertEquals(56, cards.size());
		for (int i = 0; i < 55; i++)
			assertFalse(cards.get(i).isOpened());
		assertTrue(cards.get(55).isOpened());

		AlarmManager alarmManager = (AlarmManager) splash.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		// The alarm is RTC_WAKEUP, repeating every 2 × 60 × 1000 = 120000 ms.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(2 * 60 * 1000, alarm.getIntervalMs());
		// The PendingIntent's saved intent shows which receiver the alarm triggers.
		Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationReciver.class.getName(), alarmIntent.getComponent().getClassName());

		// The splash finishes itself, and it may not do so sooner than 2000 ms after creation.
		waitFor(() -> splash.isFinishing());
		assertTrue(System.currentTimeMillis() - created >= 2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
	}
}
