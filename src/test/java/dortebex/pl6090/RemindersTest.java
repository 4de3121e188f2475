/*
 * Robolectric tests for the reminder alarm, the screen-closing broadcasts and the push receiver.
 * Most tests move the clock with setClock and then run the NotificationReciver directly through
 * tick, which returns the TransparentActivity built from whatever activity the receiver started.
 * The dialog on that screen is then pressed through press and pressOk, and the tests check which
 * screen the OK button starts. A MediaPlayer info provider records each sound source that is
 * played, so tests can count sounds. Because setClock changes the JVM's default time zone, each
 * test restores it afterwards.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import com.urbanairship.push.PushManager;

import dortebex.pl6090.utils.IntentReceiver;
import dortebex.pl6090.utils.notifications.NotificationCreator;
import dortebex.pl6090.utils.notifications.NotificationReciver;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * Captured when the test instance is built, before setClock changes anything, so restoreZone
	 * can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<DataSource> sounds = new ArrayList<>();

	@Before
	public void setUp() {
		// The counter is static, so it keeps its value between tests in the same JVM unless it is
		// zeroed here.
		BaseActivity.activityCounter = 0;
		// Every source that a MediaPlayer prepares is recorded in sounds; each one is reported as
		// 1000 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	@After
	public void restoreZone() {
		// setClock replaces the JVM-wide default zone, and a later test would otherwise start with
		// a shifted clock.
		TimeZone.setDefault(zone);
	}

	/** Makes the real clock read hour:minute through the default time zone, away from a minute's end. */
	private static void setClock(int hour, int minute) throws InterruptedException {
		// The real time is read in UTC, and the offset needed to make it look like hour:minute is
		// worked out from that.
		ZonedDateTime now = Instant.now().atZone(ZoneOffset.UTC);
		// Past second 50 the minute could roll over before the receiver reads the clock, so it
		// waits until second 1 of the next minute; for example, at second 55 it sleeps 6 s.
		if (now.getSecond() > 50) {
			Thread.sleep((61 - now.getSecond()) * 1000L);
			now = Instant.now().atZone(ZoneOffset.UTC);
		}
		// floorMod keeps the offset in 0..1439 minutes. For example, UTC 10:15 with a target of
		// 8:50 gives 530 - 615 = -85, then 1355, so the zone becomes GMT+22:35.
		int offset = Math.floorMod(hour * 60 + minute - (now.getHour() * 60 + now.getMinute()), 24 * 60);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
	}

	/** The alarm's tick at hour:minute; returns the dialog screen it opened, or null. */
	private TransparentActivity tick(int hour, int minute) throws InterruptedException {
		setClock(hour, minute);
		// The receiver is called directly rather than through the alarm, so only its time check
		// and the screen it starts are exercised.
		new NotificationReciver().onReceive(app, new Intent(app, NotificationReciver.class));
		Intent next = shadowOf(app).getNextStartedActivity();
		// The started intent is built into a real activity with setup(), so its dialog exists for
		// the press helpers.
		return next == null ? null : Robolectric.buildActivity(TransparentActivity.class, next).setup().get();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The click's follow-up work is posted to the main looper, so the looper is drained before
		// the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent pressOk(TransparentActivity reminder) {
		press(AlertDialog.BUTTON_POSITIVE);
		// OK must finish the reminder screen as well as start the next one.
		assertTrue(reminder.isFinishing());
		return shadowOf(reminder).getNextStartedActivity();
	}

	@Test
	public void morningAlarmWakesTheScreenPlaysTheSoundAndOkOpensTheHoroscope() throws Exception {
		PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		// A non-interactive screen, so the test can check that the alarm takes a wake lock.
		shadowOf(power).setIsInteractive(false);
		new NotificationCreator(app).registerAllNotifications();
		setClock(8, 50);
		// Fires the PendingIntent that registerAllNotifications scheduled, so this test follows
		// the real alarm path rather than calling the receiver directly.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TransparentActivity.class.getName(), opened.getComponent().getClassName());
		// Exactly one sound source must have reached the provider set up in setUp.
		assertEquals(1, sounds.size());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		TransparentActivity reminder = Robolectric.buildActivity(TransparentActivity.class, opened).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.morning_name), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.morning_text), shadowOf(dialog).getMessage().toString());
		assertEquals(HoroscopeActivity.class.getName(), pressOk(reminder).getComponent().getClassName());
	}

	@Test
	public void dayAndEveningRemindersOpenTheDailyPhraseAndTheLuckyDayAndCancelOnlyCloses() throws Exception {
		// 12:30 and, below, 19:01 and 19:00 are inside their windows, while the neighbouring
		// minutes in the next test are outside them.
		TransparentActivity day = tick(12, 30);
		assertEquals(app.getString(R.string.day_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(DailyActivity.class.getName(), pressOk(day).getComponent().getClassName());

		TransparentActivity evening = tick(19, 1);
		assertEquals(app.getString(R.string.evening_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(LuckyDayActivity.class.getName(), pressOk(evening).getComponent().getClassName());

		TransparentActivity cancelled = tick(19, 0);
		// The negative button only finishes the screen and starts nothing.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getNextStartedActivity());
	}

	@Test
	public void outsideTheWindowsOrWithAScreenOpenNothingOpens() throws Exception {
		// 8:52, 12:29 and 19:02 each produce no screen.
		assertNull(tick(8, 52));
		assertNull(tick(12, 29));
		assertNull(tick(19, 2));
		// With any screen of the app open, even 8:50, which the morning test accepts, opens
		// nothing, and no sound is played anywhere in this test.
		start(MoreActivity.class);
		assertNull(tick(8, 50));
		assertTrue(sounds.isEmpty());
	}

	@Test
	public void quitAllClosesAllScreensButTheNamedOneAndCloseClosesTheNamedType() {
		MoreActivity more = start(MoreActivity.class);
		DreamsActivity dreams = start(DreamsActivity.class);
		// Opening the dreams from the menu first closes the open dreams screen.
		((ViewGroup) ((ViewGroup) more.findViewById(R.id.more_menu_layout)).getChildAt(1)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dreams.isFinishing());
		assertFalse(more.isFinishing());

		// The "uuid" extra is what the "except" value of the quit-all broadcast is matched
		// against.
		DreamsActivity named = start(DreamsActivity.class, new Intent().putExtra("uuid", "named"));
		app.sendBroadcast(new Intent("mistikanim.quitAllActivity").putExtra("except", "named"));
		shadowOf(Looper.getMainLooper()).idle();
		// Every other screen closes, including the menu that survived the first half of the test.
		assertTrue(more.isFinishing());
		assertFalse(named.isFinishing());
	}

	@Test
	public void anOpenedPushStartsTheLauncherActivity() {
		// A received push starts nothing; only an opened notification launches the app.
		new IntentReceiver().onReceive(app, new Intent("com.urbanairship.push.PUSH_RECEIVED"));
		assertNull(shadowOf(app).getNextStartedActivity());
		new IntentReceiver().onReceive(app, new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// The launch comes from a receiver rather than an activity, so the intent has to carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
