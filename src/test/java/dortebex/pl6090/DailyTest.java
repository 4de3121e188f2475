/*
 * Robolectric tests of the daily tip and daily phrase screens against the test server. Each test
 * starts a screen, waits until the description is loaded and the progress bar is gone, and
 * compares the description with the row the server picks from its data file for today. The tip
 * test reaches its screen through the intro menu's button, and the last test checks the error
 * dialog with the server down.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.html;
import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The daily phrase (DailyActivity) and the daily tip (DailyTipActivity), both on daily_layout. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

	/** The server's choice for today: the data file's row at day of year modulo the row count. */
	static String[] todaysRow(String file) throws Exception {
		List<String[]> rows = TestSupport.dataRows(file);
		// For example, day 40 of the year with 7 rows picks row 40 % 7 = 5.
		return rows.get(LocalDate.now().getDayOfYear() % rows.size());
	}

	static Button button(View view, String text) {
		// Searches the view tree depth first; the first button whose text matches exactly wins,
		// and null means no button matched.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void theIntrosDailyTipButtonOpensTodaysTip() throws Exception {
		IntroActivity intro = TestSupport.start(IntroActivity.class);
		button(intro.getWindow().getDecorView(), intro.getString(R.string.intro_daily_tip)).performClick();
		// The click only records the intent in Robolectric; the test then starts the next activity
		// with that intent itself.
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(DailyTipActivity.class.getName(), next.getComponent().getClassName());

		Activity tip = TestSupport.start(DailyTipActivity.class, next);
		assertTrue(html(tip.findViewById(R.id.title)).contains(tip.getString(R.string.daily_tip_title)));
		assertTrue(html(tip.findViewById(R.id.subtitle)).contains(tip.getString(R.string.daily_tip_subtitle)));
		// Both conditions are awaited because the description is filled asynchronously after the
		// server answers.
		waitFor(() -> !html(tip.findViewById(R.id.description)).isEmpty()
				&& tip.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		String[] row = todaysRow("tips.txt");
		// The tip shows the row's first column inside a font tag, then its second column after two
		// line breaks.
		assertTrue(html(tip.findViewById(R.id.description)).contains("<font>" + row[0] + "</font><br><br>" + row[1]));
	}

	@Test
	public void theDailyPhraseScreenShowsTodaysPhraseAndItsAuthor() throws Exception {
		Intent intent = new Intent().putExtra("mistikanim.typeOfActivity", "DailyActivity");
		Activity daily = TestSupport.start(DailyActivity.class, intent);
		assertTrue(html(daily.findViewById(R.id.title)).contains(daily.getString(R.string.daily_title)));
		assertTrue(html(daily.findViewById(R.id.subtitle)).contains(daily.getString(R.string.daily_subtitle)));
		waitFor(() -> !html(daily.findViewById(R.id.description)).isEmpty()
				&& daily.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		String[] row = todaysRow("wisdom.txt");
		// For the phrase the columns come in reverse order: the second column first, then the
		// first column after the breaks.
		assertTrue(html(daily.findViewById(R.id.description)).contains(row[1] + "</font><br><br>" + row[0]));
	}

	@Test
	public void withoutTheServerTheDailyTipScreenShowsTheErrorDialog() {
		TestSupport.withServerDown(() -> {
			Activity tip = TestSupport.start(DailyTipActivity.class);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(tip.getString(R.string.error_dialog_text), shadowOf(dialog).getMessage().toString());
			assertEquals(View.GONE, tip.findViewById(R.id.progress_bar).getVisibility());
			// With the request failed, no description page is ever loaded.
			assertEquals("", html(tip.findViewById(R.id.description)));
		});
	}
}
