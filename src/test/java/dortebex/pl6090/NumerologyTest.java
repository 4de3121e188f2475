/*
 * Robolectric tests of the numerology screen in its three modes, chosen by the type extra:
 * two_dates, name and date. Each test fills the matching form, presses its go button and reads the
 * HTML result once the description layout turns visible. result also checks that the progress bar
 * is hidden by then. The expected numbers come from repeated digit sums, worked out at each case.
 * Other tests cover input that sends nothing, a failed request that brings the form back with the
 * error dialog, the back button, and a result delivered while paused.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.html;
import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.norvazo.datepicker.DatePicker;

@RunWith(RobolectricTestRunner.class)
public class NumerologyTest {

	private static Intent intent(String type) {
		return new Intent().putExtra("mistikanim.typeOfActivity", "NumerologyActivity")
				.putExtra("numerologyActivity.typeOfNumerology", type);
	}

	private NumerologyActivity start(String type) {
		return TestSupport.start(NumerologyActivity.class, intent(type));
	}

	/** Taps the date field and picks the date in the dialog it opens (month 1-12). */
	private static void pick(EditText field, int year, int month, int day) {
		// The field opens its date dialog on an ACTION_UP touch, so a bare up event at the origin
		// is enough.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month - 1, day);
		// Confirming writes the date into the field. Idling the main looper then runs what the
		// click posted before the caller reads the field.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idle() {
		// Advances the main looper by 500 ms, running anything due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static String result(NumerologyActivity a) {
		View details = a.findViewById(R.id.numerology_description_layout);
		// The layout becomes visible only once the response has arrived, so this is where the test
		// waits for the request.
		waitFor(() -> details.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
		return html(a.findViewById(R.id.numerolgy_description));
	}

	@Test
	public void twoPickedDatesGiveTheMatchUnderBothDatesAndBackReturnsToTheForm() {
		NumerologyActivity a = start("two_dates");
		assertEquals(View.GONE, a.findViewById(R.id.name_container).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.date_container).getVisibility());
		EditText first = a.findViewById(R.id.two_dates_first_element);
		pick(first, 1990, 1, 5);
		pick(a.findViewById(R.id.two_dates_second_element), 1981, 4, 3);
		// The field shows day/month/year without zero padding.
		assertEquals("5/1/1990", first.getText().toString());

		a.findViewById(R.id.two_dates_go_button).performClick();
		String html = result(a);
		// 5+1+1990 -> 7 (you), 3+4+1981 -> 8 (partner), sent in that order
		assertTrue(html, html.contains("<H4>3.4.1981 (partner)<br>5.1.1990 (Ty)</H4>"));
		// The digit sums 7 and 8 add to 15, and 1 plus 5 gives 6.
		assertTrue(html, html.contains("partnerów to 7 i 8, razem dają 6"));
		// The form is hidden while a result is shown.
		assertEquals(View.GONE, a.findViewById(R.id.checker).getVisibility());

		ViewGroup back = a.findViewById(R.id.back_button);
		assertEquals(View.VISIBLE, back.getVisibility());
		// Child 2 of the back button group is the view that takes the click.
		back.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.checker).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.numerology_description_layout).getVisibility());
		assertEquals(View.GONE, back.getVisibility());
	}

	/** The form stays, with no progress bar and no result: the request was not sent. */
	private static void assertNothingSent(NumerologyActivity a) {
		// Lets half a second of looper time pass, so a request that had started would have shown
		// its progress bar or result.
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.checker).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.numerology_description_layout).getVisibility());
	}

	@Test
	public void goWithOneDateNotPickedSendsNothing() {
		NumerologyActivity a = start("two_dates");
		pick(a.findViewById(R.id.two_dates_first_element), 1990, 1, 5);
		a.findViewById(R.id.two_dates_go_button).performClick();
		assertNothingSent(a);
	}

	@Test
	public void aFailedRequestShowsTheErrorAndBringsEachFormBack() {
		TestSupport.withServerDown(() -> {
			for (String type : new String[] { "two_dates", "name", "date" }) {
				NumerologyActivity a = start(type);
				// The date form needs no input because its picker already holds a date, so only
				// the other two modes fill fields and switch the button.
				int go = R.id.date_go_button;
				if (type.equals("two_dates")) {
					pick(a.findViewById(R.id.two_dates_first_element), 1990, 1, 5);
					pick(a.findViewById(R.id.two_dates_second_element), 1981, 4, 3);
					go = R.id.two_dates_go_button;
				} else if (type.equals("name")) {
					((EditText) a.findViewById(R.id.name_first_element)).setText("Jan");
					((EditText) a.findViewById(R.id.name_second_element)).setText("Kowalski");
					go = R.id.name_go_button;
				}
				a.findViewById(go).performClick();
				// The form coming back marks the end of the failed request.
				waitFor(() -> a.findViewById(R.id.checker).getVisibility() == View.VISIBLE);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(a.getString(R.string.error_dialog_text), shadowOf(dialog).getMessage().toString());
				assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
			}
		});
	}

	@Test
	public void aResultShownWhilePausedLeavesOneScrollTimerThatBackStops() throws Exception {
		ActivityController<NumerologyActivity> screen = Robolectric.buildActivity(NumerologyActivity.class, intent("date")).setup();
		NumerologyActivity a = screen.get();
		// The activity is paused before the request, so the result arrives while it is not
		// resumed.
		screen.pause();
		a.findViewById(R.id.date_go_button).performClick();
		result(a);
		screen.resume();
		((ViewGroup) a.findViewById(R.id.back_button)).getChildAt(2).performClick();
		// Real sleeps let wall-clock time pass for work outside the main looper, and idle then
		// runs whatever that work posted.
		Thread.sleep(300);
		idle();
		View share = a.findViewById(R.id.socializeDetails);
		// The view is hidden by hand and then left alone for another 600 ms. The assertion holds
		// only if nothing still running after back touches this view.
		share.setVisibility(View.INVISIBLE);
		Thread.sleep(600);
		idle();
		assertEquals(View.INVISIBLE, share.getVisibility());
	}

	@Test
	public void aFirstAndLastNameGiveTheNameTextUnderTheName() {
		NumerologyActivity a = start("name");
		((EditText) a.findViewById(R.id.name_first_element)).setText("Jan");
		((EditText) a.findViewById(R.id.name_second_element)).setText("Kowalski");
		a.findViewById(R.id.name_go_button).performClick();
		String html = result(a);
		assertTrue(html, html.contains("<H4>Jan Kowalski</H4>"));
		assertTrue(html, html.contains("Jan Kowalski: liczba imienia to "));
	}

	@Test
	public void goWithAnEmptyNameSendsNothingAndHidesTheProgressBar() {
		NumerologyActivity a = start("name");
		((EditText) a.findViewById(R.id.name_second_element)).setText("");
		a.findViewById(R.id.name_go_button).performClick();
		assertNothingSent(a);
	}

	@Test
	public void theNameLabelClearsOnFocusAndComesBackWhenLeftEmpty() {
		NumerologyActivity a = start("name");
		EditText first = a.findViewById(R.id.name_first_element);
		EditText last = a.findViewById(R.id.name_second_element);
		// The first field starts out holding its label as text. The label clears on focus and
		// returns when focus leaves the field empty, while the last-name field starts empty.
		assertEquals("Imię", first.getText().toString());
		first.requestFocus();
		assertEquals("", first.getText().toString());
		last.requestFocus();
		assertEquals("Imię", first.getText().toString());
		assertEquals("", last.getText().toString());
		last.setText("Nowak");
		first.requestFocus();
		// Text the user types survives a later change of focus.
		assertEquals("Nowak", last.getText().toString());
	}

	@Test
	public void aBirthDateGivesTheDatePrefixedTitleAndText() {
		NumerologyActivity a = start("date");
		assertEquals(View.GONE, a.findViewById(R.id.two_dates_container).getVisibility());
		DatePicker picker = a.findViewById(R.id.date_datepicker);
		// This DatePicker takes a zero-based month, as pick's month - 1 shows, so 2 is March and
		// the title reads 7/3/1985.
		picker.updateDate(1985, 2, 7);
		a.findViewById(R.id.date_go_button).performClick();
		String html = result(a);
		// 7+3+1985 -> 2004 -> 6
		assertTrue(html, html.contains("<H4>7/3/1985  Liczba przeznaczenia 6</H4>"));
		// The text repeats the date zero-padded with dots, unlike the slashed title.
		assertTrue(html, html.contains("Data 07.03.1985 daje liczbę przeznaczenia 6."));
		// No part of the text may be missing and printed as null.
		assertFalse(html.contains("null"));
	}
}
