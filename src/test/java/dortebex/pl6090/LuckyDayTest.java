/*
 * Robolectric tests of the lucky-day screen. The screen loads an HTML description for today or
 * tomorrow, followed by a table of this week. assertShowsEntry parses the description with one
 * regular expression and checks each part. The day button switches between the two days, and its
 * label names the day it would switch to. Without the server the screen shows the error dialog and
 * the button changes nothing.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.html;
import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LuckyDayTest {

	private static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	private static Activity start() {
		Intent intent = new Intent().putExtra("mistikanim.typeOfActivity", "LuckyDayActivity");
		return TestSupport.start(LuckyDayActivity.class, intent);
	}

	/**
	 * Checks that the description shows the entry of the given day (its title, a description from
	 * luck.txt and its hours), then the week's table, and returns the entry's text.
	 */
	private static String assertShowsEntry(Activity screen, LocalDate day) throws Exception {
		String shown = html(screen.findViewById(R.id.description));
		// Pattern.quote keeps the resource texts and the date literal. Group 1 is the dotted date
		// with the rest of its line, group 2 the description, and group 3 an hour range such as
		// 09:00–11:00 with an en dash. The header and the table's opening tag follow.
		Matcher entry = Pattern.compile(Pattern.quote(screen.getString(R.string.luckyday_title)) + "<br>("
				+ Pattern.quote(day.format(DOTS)) + " [^<]+)<br><br>([^<]+)<br>(\\d\\d:00–\\d\\d:00)<br>"
				+ Pattern.quote(screen.getString(R.string.luckyday_header))
				+ "<br><table BORDER=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=BOX>").matcher(shown);
		// The whole HTML is used as the failure message, so a mismatch shows what was rendered.
		assertTrue(shown, entry.find());
		// The description must equal the first column of some row in luck.txt.
		assertTrue(entry.group(2), TestSupport.dataRows("luck.txt").stream()
				.anyMatch(row -> row[0].equals(entry.group(2))));
		// The week's table: Monday to Sunday of this week.
		LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
		// Each of the seven days from this week's Monday, in dd.MM.yyyy, must stand in its own
		// cell. Monday is found by subtracting getValue() minus 1 days, for example five days on a
		// Saturday.
		for (int i = 0; i < 7; i++)
			assertTrue(shown.contains("<td>" + monday.plusDays(i).format(DOTS) + "</td>"));
		// Returns the whole match, so the caller can compare two renderings of the same day.
		return entry.group();
	}

	@Test
	public void showsTodaysEntryAndTheTableAndTheButtonSwitchesToTomorrowAndBack() throws Exception {
		Activity screen = start();
		Button button = screen.findViewById(R.id.change_day_button);
		// An empty description means the data has not arrived yet.
		waitFor(() -> !html(screen.findViewById(R.id.description)).isEmpty());
		assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
		LocalDate today = LocalDate.now();
		String todays = assertShowsEntry(screen, today);
		// The button is labelled with the day it switches to, so it reads tomorrow while today is
		// shown.
		assertEquals(screen.getString(R.string.luckyday_tomorrow), button.getText().toString());

		button.performClick();
		assertShowsEntry(screen, today.plusDays(1));
		assertEquals(screen.getString(R.string.luckyday_today), button.getText().toString());

		button.performClick();
		// Switching back gives exactly the same text, so today's entry stays the same between
		// renderings.
		assertEquals(todays, assertShowsEntry(screen, today));
		assertEquals(screen.getString(R.string.luckyday_tomorrow), button.getText().toString());
	}

	@Test
	public void withoutTheServerShowsTheErrorDialogAndTheButtonStaysIdle() {
		TestSupport.withServerDown(() -> {
			Activity screen = start();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(screen.getString(R.string.error_dialog_title), shadowOf(dialog).getTitle().toString());
			assertEquals(screen.getString(R.string.error_dialog_text), shadowOf(dialog).getMessage().toString());
			assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());

			Button button = screen.findViewById(R.id.change_day_button);
			// A click with no loaded data keeps the label and leaves the description empty.
			button.performClick();
			assertEquals(screen.getString(R.string.luckyday_tomorrow), button.getText().toString());
			assertEquals("", html(screen.findViewById(R.id.description)));
		});
	}
}
