/*
 * Robolectric tests of the horoscope screen. They cover the day and week texts it loads into its
 * web description for the saved or default sign, the pressed and unpressed art of the day and week
 * bars, the error dialog when the server is down, and the link in the description that opens the
 * experts list. Each test starts the activity through TestSupport and then polls with waitFor
 * until the HTML holds the expected text, because the content arrives only after the screen has
 * started. A tapped sign is written to preferences, so a later start of the screen reads it back.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.html;
import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dortebex.pl6090.utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {

	private static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	@Before
	public void reset() {
		// The counter is static, so activities started by one test would otherwise leave their
		// count for the next test.
		BaseActivity.activityCounter = 0;
	}

	private static String description(HoroscopeActivity activity) {
		return html(activity.findViewById(R.id.web_description));
	}

	/** The drawable that a day/week bar shows. */
	private static int bar(HoroscopeActivity activity, int imageId) {
		// getCreatedFromResId gives the resource the bar's drawable was loaded from, which tells
		// the pressed art from the unpressed art.
		return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheSavedSignsDayAndWeekTextAndRemembersATappedSign() {
		HoroscopeActivity first = TestSupport.start(HoroscopeActivity.class);
		assertEquals(View.GONE, first.findViewById(R.id.year_button).getVisibility());
		String today = LocalDate.now().format(SLASH);
		// No saved sign: Aries, today's text.
		waitFor(() -> description(first).contains("Baran, dzień " + today + ":"));
		assertTrue(description(first).contains(today + " " + first.getString(R.string.horoscope_day)));
		assertEquals(View.GONE, first.findViewById(R.id.progress_bar).getVisibility());

		first.findViewById(R.id.sign_taurus).performClick();
		waitFor(() -> description(first).contains("Byk, dzień " + today + ":"));
		// The tap also saves the sign's name, and the second start below reads it back.
		assertEquals("Byk", PreferencesUtils.getSign(first));

		// The next start shows the remembered sign; a finger on the week bar shows Monday to
		// Sunday and presses that bar, one on the day bar brings the day back.
		HoroscopeActivity second = TestSupport.start(HoroscopeActivity.class);
		waitFor(() -> description(second).contains("Byk, dzień " + today + ":"));
		TestSupport.tap(second.findViewById(R.id.image_week), 0.5f);
		// Steps back to this week's Monday. getValue runs from 1 for Monday to 7 for Sunday, so on
		// a Thursday (4) three days are subtracted.
		LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
		// The expected range is Monday's date, a dash, then the date six days later, both written
		// as dd/MM/yyyy.
		String week = monday.format(SLASH) + "-" + monday.plusDays(6).format(SLASH);
		waitFor(() -> description(second).contains("Byk, tydzień " + week + ":"));
		assertTrue(description(second).contains(week + " " + second.getString(R.string.horoscope_week)));
		// Only the bar of the period on show uses the pressed art.
		assertEquals(R.drawable.horoscope_type_bar_pressed, bar(second, R.id.image_week));
		assertEquals(R.drawable.horoscope_type_bar_not_pressed, bar(second, R.id.image_day));
		TestSupport.tap(second.findViewById(R.id.image_day), 0.5f);
		waitFor(() -> description(second).contains("Byk, dzień " + today + ":"));
		assertEquals(R.drawable.horoscope_type_bar_pressed, bar(second, R.id.image_day));
	}

	@Test
	public void showsTheErrorDialogWhenTheServerCannotBeReached() {
		TestSupport.withServerDown(() -> {
			HoroscopeActivity activity = TestSupport.start(HoroscopeActivity.class);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.error_dialog_text), shadowOf(dialog).getMessage().toString());
			// The progress bar is hidden on failure as well as on success.
			assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
		});
	}

	@Test
	public void theDescriptionsLinkOpensTheExpertsList() throws Exception {
		HoroscopeActivity activity = TestSupport.start(HoroscopeActivity.class);
		waitFor(() -> description(activity).contains("Baran"));
		assertTrue(description(activity).contains("onClick=\"openMistic()\""));
		assertTrue(description(activity).contains("Android.openMistic();"));

		// The link in the description calls the object registered under the name Android. The
		// shadow WebView hands that object back, so the test can call it the way the page would.
		Object android = shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_description))
				.getJavascriptInterface("Android");
		Method openMistic = android.getClass().getMethod("openMistic");
		// The class of the interface object need not be public, so the method is made accessible
		// before it is invoked.
		openMistic.setAccessible(true);
		openMistic.invoke(android);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
		// The experts list receives its own simple class name as the activity-type extra.
		assertEquals("IndexActivity", started.getStringExtra("mistikanim.typeOfActivity"));
	}
}
