/*
 * Robolectric tests of the dreams screens. They cover the four tabs of DreamsActivity with their
 * titles, lists and pressed backgrounds, a static entry's detail page, a letter's dreams fetched
 * from the test server and the detail page one of them opens, a letter without dreams, and the
 * error dialog when the server is down. The helpers build a row's view straight from the list
 * adapter, click its item_button and take the intent Robolectric recorded, which the test then
 * starts itself.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.html;
import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DreamsTest {

	/**
	 * The tab buttons are in the same order as the rows of the tabs table below, so BUTTONS[t]
	 * belongs to tabs[t].
	 */
	private static final int[] BUTTONS = { R.id.dreams_letters, R.id.dreams_colors, R.id.dreams_countries, R.id.dreams_dates };

	/** Clicks the button of the row at the adapter position and returns the intent it starts. */
	private static Intent open(Activity a, int position) {
		ListView list = a.findViewById(R.id.list);
		// A fresh row view is made from the adapter instead of being taken from the screen, so the
		// row does not need to be visible.
		list.getAdapter().getView(position, null, list).findViewById(R.id.item_button).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String rowText(Activity a, int position) {
		ListView list = a.findViewById(R.id.list);
		return html(list.getAdapter().getView(position, null, list).findViewById(R.id.item_content));
	}

	private static DreamsDetailsActivity details(Intent intent) {
		assertEquals(DreamsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		DreamsDetailsActivity d = TestSupport.start(DreamsDetailsActivity.class, intent);
		// The description page is filled asynchronously, so the helper waits until it has content.
		waitFor(() -> !html(d.findViewById(R.id.description)).isEmpty());
		return d;
	}

	private static DreamsLetterDetailsActivity letter(String letter) {
		return TestSupport.start(DreamsLetterDetailsActivity.class,
				new Intent().putExtra("mistikanim.dreams.header", letter));
	}

	@Test
	public void eachTabShowsItsListTitleAndSubtitleAndAnEntryOpensItsPage() {
		DreamsActivity a = TestSupport.start(DreamsActivity.class);
		int[][] tabs = {
				{ R.string.dreams_title_letters, R.string.dreams_subtitle_letters, R.array.letters },
				{ R.string.dreams_title_colors, R.string.dreams_subtitle_colors, R.array.color_list },
				{ R.string.dreams_title_countries, R.string.dreams_subtitle_countries, R.array.countries_list },
				{ R.string.dreams_title_dates, R.string.dreams_subtitle_dates, R.array.date_list } };
		// Walking from the last tab down to the first makes every click after the first change the
		// tab.
		for (int t = 3; t >= 0; t--) {
			a.findViewById(BUTTONS[t]).performClick();
			assertEquals(a.getString(tabs[t][0]), ((TextView) a.findViewById(R.id.title)).getText().toString());
			assertEquals(a.getString(tabs[t][1]), ((TextView) a.findViewById(R.id.subtitle)).getText().toString());
			String[] entries = a.getResources().getStringArray(tabs[t][2]);
			ListAdapter adapter = ((ListView) a.findViewById(R.id.list)).getAdapter();
			assertEquals(entries.length + 1, adapter.getCount()); // the header is row 0
			for (int i = 0; i < entries.length; i++)
				assertTrue(rowText(a, i + 1).contains(entries[i]));
			// Only the clicked tab has the pressed background; the other three show the
			// not-pressed one.
			for (int b = 0; b < 4; b++)
				assertEquals(b == t ? R.drawable.horoscope_type_bar_pressed : R.drawable.horoscope_type_bar_not_pressed,
						shadowOf(a.findViewById(BUTTONS[b]).getBackground()).getCreatedFromResId());
		}

		a.findViewById(R.id.dreams_countries).performClick();
		// Adapter position 3 is the country at index 2, because row 0 is the header.
		DreamsDetailsActivity d = details(open(a, 3));
		assertEquals(a.getResources().getStringArray(R.array.countries_list)[2],
				((TextView) d.findViewById(R.id.title)).getText().toString());
		assertTrue(html(d.findViewById(R.id.description))
				.contains(a.getResources().getStringArray(R.array.countries_description_list)[2]));
	}

	@Test
	public void aLetterOpensItsDreamsFromTheServerAndADreamItsPageInWhite() {
		DreamsActivity a = TestSupport.start(DreamsActivity.class);
		// The letters list also has its header at row 0, so position 4 is index 3 of the letters
		// array.
		Intent intent = open(a, 4); // M
		assertEquals(DreamsLetterDetailsActivity.class.getName(), intent.getComponent().getClassName());
		DreamsLetterDetailsActivity l = TestSupport.start(DreamsLetterDetailsActivity.class, intent);
		ListView list = l.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, l.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(l.getString(R.string.dreams_letter_header), ((TextView) l.findViewById(R.id.header)).getText().toString());
		// The letter details list has no header row: its two rows are the server's two dreams for
		// this letter.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(rowText(l, 0).contains("Morze"));
		assertTrue(rowText(l, 1).contains("Most"));

		DreamsDetailsActivity d = details(open(l, 0));
		assertEquals("Morze", ((TextView) d.findViewById(R.id.title)).getText().toString());
		String html = html(d.findViewById(R.id.description));
		// A dream page opened from a letter renders its text in white, and black never appears;
		// the page is passed as the assertion message so a failure shows it.
		assertTrue(html, html.contains("<font color=\"#FFFFFF\">harmonia</font>"));
		assertFalse(html.contains("#000000"));
	}

	@Test
	public void aLetterWithoutDreamsGivesAnEmptyList() {
		DreamsLetterDetailsActivity l = letter("Ż");
		ListView list = l.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// An answer without dreams still sets an adapter, with no rows, and hides the progress
		// bar.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, l.findViewById(R.id.progress_bar).getVisibility());
	}

	@Test
	public void anUnreachableServerGivesTheErrorDialog() {
		TestSupport.withServerDown(() -> {
			DreamsLetterDetailsActivity l = letter("A");
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(l.getString(R.string.error_dialog_title), shadowOf(dialog).getTitle().toString());
			assertEquals(View.GONE, l.findViewById(R.id.progress_bar).getVisibility());
			// When the request fails, no adapter is ever set.
			assertEquals(null, ((ListView) l.findViewById(R.id.list)).getAdapter());
		});
	}
}
