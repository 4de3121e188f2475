/*
 * Robolectric tests for the charms screen, SgulotActivity, which is started with the extra that
 * MoreActivityBase sets. The first test waits for the feed to fill the ListView, then compares
 * every row against the charms.txt data rows in order and opens two charm detail pages by tapping
 * rows. The second test runs with the server down and expects the error dialog instead of a list.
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
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SgulotTest {

	@Before
	public void reset() {
		// The static counter would otherwise carry screens over from earlier tests in the same
		// JVM.
		BaseActivity.activityCounter = 0;
	}

	private static Intent intent() {
		// As MoreActivityBase starts it.
		return new Intent().putExtra("mistikanim.typeOfActivity", SgulotActivity.class.getSimpleName());
	}

	@Test
	public void listsTheFeedInOrderUnderTheHeaderAndARowOpensItsCharm() throws Exception {
		SgulotActivity activity = TestSupport.start(SgulotActivity.class, intent());
		ListView list = activity.findViewById(R.id.sgulot_content_container);
		View progress = activity.findViewById(R.id.progress_bar);
		// The list fills asynchronously, so the test polls until the first row exists; by then the
		// progress bar must be GONE.
		waitFor(() -> list.getChildCount() > 0);
		assertEquals(View.GONE, progress.getVisibility());
		assertTrue(html(activity.findViewById(R.id.sgulotHeader)).contains(activity.getString(R.string.sgulot_header)));

		// Each data row holds the charm's title at index 0 and its description at index 1.
		List<String[]> charms = TestSupport.dataRows("charms.txt");
		assertEquals(charms.size(), list.getChildCount());
		for (int i = 0; i < charms.size(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			assertEquals(R.drawable.sgulot_element_background,
					shadowOf(row.getChildAt(0).getBackground()).getCreatedFromResId());
			assertTrue(html(row.getChildAt(1)).contains(charms.get(i)[0]));
		}

		// Two charms opened, each page showing its own text: one tapped in the middle, one near
		// the row's bottom edge.
		for (int i : new int[] { 1, 4 }) {
			View row = list.getChildAt(i);
			// For row 4 the tap lands 3 px above the bottom edge; for example, a row 100 px high
			// gives a fraction of 0.97.
			TestSupport.tap(row, i == 1 ? 0.5f : (row.getHeight() - 3f) / row.getHeight());
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(SgulotDetailsActivity.class.getName(), next.getComponent().getClassName());
			SgulotDetailsActivity details = TestSupport.start(SgulotDetailsActivity.class, next);
			// The details page must show the data of the row that was tapped, title and
			// description from the same charms.txt line.
			assertTrue(html(details.findViewById(R.id.hebrew_title)).contains(charms.get(i)[0]));
			assertTrue(html(details.findViewById(R.id.description)).contains(charms.get(i)[1]));
		}
	}

	@Test
	public void showsTheErrorDialogWhenTheFeedCannotBeRead() {
		TestSupport.withServerDown(() -> {
			SgulotActivity activity = TestSupport.start(SgulotActivity.class, intent());
			// Loading runs asynchronously, so the test waits until the error dialog has been
			// created.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.error_dialog_text),
					shadowOf(dialog).getMessage().toString());
			assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
			// After a failure, no adapter is set on the list at all, rather than an empty one.
			assertEquals(null, ((ListView) activity.findViewById(R.id.sgulot_content_container)).getAdapter());
		});
	}
}
