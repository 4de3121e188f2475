/*
 * Robolectric tests for the parts shared across screens: the More menu, the tab bar, the call
 * panel, the share buttons, the rotating questions bar, its timer thread, and logging outside
 * Android. Buttons are HebrewButtonLayouts, tapped through their third child, with their title
 * drawable read from their second child. assertStarts checks the started screen's class along with
 * the two extras that carry its type and its numerology mode. ShareView's static Facebook object
 * is replaced before each test so that its last dialog belongs to that test.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.html;
import static dortebex.pl6090.TestSupport.start;
import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.android.Facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import dortebex.pl6090.logging.LogFactory;
import dortebex.pl6090.view.ShareView;

@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

	@Before
	public void resetFacebook() {
		// ShareView.facebook is static, so a fresh object keeps the last-dialog values from
		// leaking between tests.
		ShareView.facebook = new Facebook("test");
	}

	/** Taps a HebrewButtonLayout: its third child takes the clicks. */
	private static void tap(View button) {
		((ViewGroup) button).getChildAt(2).performClick();
	}

	/** The drawable resource of a HebrewButtonLayout's title (its second child). */
	private static int title(View button) {
		// Title images are compared by the drawable resource they were created from, not by their
		// pixels.
		return shadowOf(((ImageView) ((ViewGroup) button).getChildAt(1)).getDrawable()).getCreatedFromResId();
	}

	private static void assertStarts(Class<?> screen, String numerology, Intent next) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The type extra holds the screen's simple class name; a null numerology means the extra
		// must be absent.
		assertEquals(screen.getSimpleName(), next.getStringExtra("mistikanim.typeOfActivity"));
		assertEquals(numerology, next.getStringExtra("numerologyActivity.typeOfNumerology"));
	}

	@Test
	public void moreMenuButtonsOpenTheirScreensAndTheMoreTabIsPressedAndStays() {
		MoreActivity more = start(MoreActivity.class);
		ViewGroup menu = more.findViewById(R.id.more_menu_layout);
		int[] titles = { R.drawable.more_sgulot_title, R.drawable.more_dreams_title, R.drawable.more_luckyday_title,
				R.drawable.more_daily_title, R.drawable.more_numerology_name_title,
				R.drawable.more_numerology_personal_title };
		Class<?>[] screens = { SgulotActivity.class, DreamsActivity.class, LuckyDayActivity.class,
				DailyActivity.class, NumerologyActivity.class, NumerologyActivity.class };
		String[] numerology = { null, null, null, null, "name", "date" };
		// The menu has six buttons, and their order matches the arrays above; the last two open
		// the same numerology screen, in "name" and "date" mode.
		assertEquals(6, menu.getChildCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(titles[i], title(menu.getChildAt(i)));
			tap(menu.getChildAt(i));
			assertStarts(screens[i], numerology[i], shadowOf(more).getNextStartedActivity());
		}

		View moreTab = more.findViewById(R.id.tab_bar_more);
		// On the menu itself the More tab shows its pressed image, and tapping it starts nothing.
		assertEquals(R.drawable.tab_bar_more_pressed_title, title(moreTab));
		tap(moreTab);
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void otherTabsStartTheirScreensTheNumerologyTabInTwoDatesMode() {
		MoreActivity more = start(MoreActivity.class);
		int[] tabs = { R.id.tab_bar_horoscope, R.id.tab_bar_tarot, R.id.tab_bar_numerology, R.id.tab_bar_index };
		int[] titles = { R.drawable.tab_bar_horoscope_not_pressed_title, R.drawable.tab_bar_tarot_not_pressed_title,
				R.drawable.tab_bar_numerology_not_pressed_title, R.drawable.tab_bar_index_not_pressed_title };
		Class<?>[] screens = { HoroscopeActivity.class, TarotActivity.class, NumerologyActivity.class,
				IndexActivity.class };
		for (int i = 0; i < 4; i++) {
			View tab = more.findViewById(tabs[i]);
			assertEquals(titles[i], title(tab));
			tap(tab);
			// Only the numerology tab, at index 2, passes a numerology mode: "two_dates".
			assertStarts(screens[i], i == 2 ? "two_dates" : null, shadowOf(more).getNextStartedActivity());
		}
	}

	@Test
	public void onScreensOutsideTheTabsTheMoreTabShowsPressedAndOpensTheMenu() {
		DreamsActivity dreams = start(DreamsActivity.class);
		View moreTab = dreams.findViewById(R.id.tab_bar_more);
		// DreamsActivity has no tab of its own, yet the More tab is drawn pressed there, and
		// tapping it opens the menu.
		assertEquals(R.drawable.tab_bar_more_pressed_title, title(moreTab));
		tap(moreTab);
		assertStarts(MoreActivity.class, null, shadowOf(dreams).getNextStartedActivity());
	}

	@Test
	public void callPanelShowsTheCostAndCallsTheConfiguredNumberOrSaysTheDeviceCannotCall() {
		DreamsActivity dreams = start(DreamsActivity.class);
		// The cost text may be split across lines with <br>; replacing it with spaces lets the
		// contains check match across the break.
		String costs = html(dreams.findViewById(R.id.webview_call_info)).replace("<br>", " ");
		assertTrue(costs.contains(dreams.getString(R.string.costs_money)));
		dreams.findViewById(R.id.button_call_info).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dreams.getString(R.string.messageBoxTittle), shadowOf(info).getTitle().toString());
		assertEquals(dreams.getString(R.string.messageBoxText), shadowOf(info).getMessage().toString());
		// The info dialog's OK button only dismisses the dialog.
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isShowing());

		View call = dreams.findViewById(R.id.button_make_call);
		// With telephony present, the call button starts ACTION_CALL on the configured tel: URI.
		shadowOf(dreams.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		tap(call);
		Intent next = shadowOf(dreams).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, next.getAction());
		assertEquals(Uri.parse(dreams.getString(R.string.default_main_phone_number)), next.getData());
		assertEquals("tel", next.getData().getScheme());

		// Without telephony, no activity is started and a dialog explains why.
		shadowOf(dreams.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		tap(call);
		assertNull(shadowOf(dreams).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dreams.getString(R.string.no_telephony_text), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void shareButtonsOpenTheFacebookFeedDialogAndAnEmail() {
		DreamsActivity dreams = start(DreamsActivity.class);
		tap(dreams.findViewById(R.id.facebook));
		// The Facebook button opens a "feed" dialog whose link parameter is the share link.
		assertEquals("feed", ShareView.facebook.getLastDialogAction());
		assertEquals("http://www.share-link.example/", ShareView.facebook.getLastDialogParameters().getString("link"));

		dreams.findViewById(R.id.share_email).performClick();
		Intent mail = shadowOf(dreams).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(dreams.getString(R.string.emailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The email body is the HTML resource converted to plain text, and the subject is the
		// plain string resource.
		assertEquals(Html.fromHtml(dreams.getString(R.string.emailText)).toString(),
				mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void questionsBarShowsAQuestionOfTheList() {
		MoreActivity more = start(MoreActivity.class);
		View bar = more.findViewById(R.id.questions_content);
		String[] questions = more.getResources().getStringArray(R.array.questions_list);
		// The bar fills asynchronously; any entry from the questions array is accepted, since the
		// test does not fix which one is shown.
		waitFor(() -> Arrays.stream(questions).anyMatch(q -> html(bar).contains(q)));
	}

	@Test
	public void theQuestionsTimerEndsOnceItsScreenIsClosed() throws Exception {
		// The set of threads is captured before the screen is built, so only threads created by
		// the screen are counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MoreActivity> screen = Robolectric.buildActivity(MoreActivity.class).setup();
		List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).collect(Collectors.toList());
		// Building the screen must start exactly one such timer.
		assertEquals(1, timers.size());
		screen.get().finish();
		screen.pause().stop().destroy();
		// Once the screen is destroyed, the timer thread must end within 7 seconds.
		timers.get(0).join(7000);
		assertFalse(timers.get(0).isAlive());
	}

	@Test
	public void errorsLoggedOffAndroidReachTheJavaLog() {
		LogFactory.setLogLevel(LogFactory.LEVEL_ALL);
		List<LogRecord> records = new ArrayList<LogRecord>();
		// The handler sits on the logger named after this test class, which is where the
		// assertions expect LogFactory's record to arrive.
		Logger logger = Logger.getLogger(SharedPiecesTest.class.getName());
		logger.addHandler(new java.util.logging.Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		// An e() call must produce exactly one SEVERE record carrying the message unchanged.
		LogFactory.getLog(SharedPiecesTest.class).e(SharedPiecesTest.class, "broken");
		assertEquals(1, records.size());
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertEquals("broken", records.get(0).getMessage());
	}
}
