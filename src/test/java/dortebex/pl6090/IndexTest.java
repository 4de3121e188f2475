/*
 * Robolectric tests of the experts list and the expert detail screen. Rows come in three view
 * types: 0 for the fixed first and last cells, 1 for call rows placed among the experts, and 2 for
 * expert rows. Expert rows are checked in list order against experts.txt for title, subtitle,
 * header and badge art. The row helper scrolls the ListView and waits until the row exists and,
 * for an expert row, until its title is filled, because rows are bound asynchronously. Further
 * tests cover portrait downloads reaching the right row even after the row is reused, the call
 * button with and without telephony, and the error dialog.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.html;
import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dortebex.pl6090.api.Index;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	@Before
	public void reset() {
		// The counter is static, so a count left by another test's activities would carry over
		// without this reset.
		BaseActivity.activityCounter = 0;
	}


	private static IndexActivity startIndex() {
		// As the tab bar starts it.
		Intent intent = new Intent().putExtra("mistikanim.typeOfActivity", IndexActivity.class.getSimpleName());
		return TestSupport.start(IndexActivity.class, intent);
	}

	private static ListView loadedList(IndexActivity activity) {
		ListView list = activity.findViewById(R.id.index_list_container);
		// Rows appear only after the expert data has loaded, so no children means the request is
		// still pending.
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** Scrolls the list to the position and gives its row (an expert's once its views are filled). */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		// getChildAt counts only the rows on screen, so the adapter position is offset by the
		// first visible one. At position 5, with row 3 first on screen, child 2 is taken.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		TextView title = row.findViewById(R.id.item_title);
		// Rows that have no item_title view pass at once, and expert rows wait until their title
		// text is set.
		waitFor(() -> title == null || title.length() > 0);
		return row;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Bitmap portrait(View root) {
		return ((BitmapDrawable) ((ImageView) root.findViewById(R.id.portrait)).getDrawable()).getBitmap();
	}

	private static int art(View button, int child) {
		Drawable drawable = ((ImageView) ((ViewGroup) button).getChildAt(child)).getDrawable();
		// The resource id the drawable was created from identifies which art the layer of the
		// badge or button shows.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void rowsStandWhereTheirTypeSaysAndARowOpensItsExpertsPage() throws Exception {
		IndexActivity activity = startIndex();
		ListView list = loadedList(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
		List<String[]> experts = TestSupport.dataRows("experts.txt");
		// The first row, a call row before each expert that would stand at 4, 8..., the last row.
		assertEquals(experts.size() + 4, list.getCount());
		// This index into experts advances only on expert rows, so after the loop it must equal
		// the number of data rows.
		int expert = 0;
		for (int p = 0; p < list.getCount(); p++) {
			View row = row(list, p);
			int type = list.getAdapter().getItemViewType(p);
			boolean last = p == list.getCount() - 1;
			if (type != 2) {
				// Any row not of type 2 must be a fixed cell: type 0 at the first and last
				// positions, type 1 everywhere else.
				assertEquals(p == 0 || last ? 0 : 1, type);
				View cell = row.findViewById(p == 0 ? R.id.item_first_content
						: last ? R.id.item_last_content : R.id.item_call_content);
				String text = activity.getString(p == 0 ? R.string.index_first_cell
						: last ? R.string.index_last_cell : R.string.index_call_cell);
				waitFor(() -> html(cell).contains(text));
			} else {
				String[] e = experts.get(expert++);
				// Column 2 holds the sex marker. "F" selects the female header and badge title,
				// and any other value selects the male ones.
				boolean female = e[2].equals("F");
				// Columns 0 and 1 are compared as one string against title plus subtitle, so where
				// the split falls is not checked.
				assertEquals(e[0] + e[1], text(row, R.id.item_title) + text(row, R.id.item_subtitle));
				assertEquals(activity.getString(female ? R.string.index_female : R.string.index_male), text(row, R.id.item_header));
				View badge = row.findViewById(R.id.green_button);
				assertEquals(R.drawable.badge_available_bg, art(badge, 0));
				assertEquals(female ? R.drawable.badge_available_female_title : R.drawable.badge_available_male_title,
						art(badge, 1));
				View call = row.findViewById(R.id.button_now_make_call);
				assertEquals(R.drawable.call_now_button_black_bg, art(call, 0));
				assertEquals(R.drawable.call_now_button_black_title, art(call, 1));
			}
		}
		assertEquals(experts.size(), expert);

		// Two experts' pages opened (a female and a male one), each with its own text and extension.
		for (int p : new int[] { 1, 2 }) {
			// Rows 1 and 2 hold the first two experts, so the data row is one behind the list
			// position. At p 1 the expert is the female one that the header check expects.
			String[] e = experts.get(p - 1);
			row(list, p).performClick();
			// The click only records an intent. The detail screen is then started by hand from
			// that same intent, so it gets the extras the list put in.
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(IndexDetailsActivity.class.getName(), next.getComponent().getClassName());
			View details = TestSupport.start(IndexDetailsActivity.class, next).getWindow().getDecorView();
			assertEquals(e[0] + e[1], text(details, R.id.item_title) + text(details, R.id.item_subtitle));
			assertEquals(activity.getString(p == 1 ? R.string.index_female : R.string.index_male), text(details, R.id.item_header));
			// The extension text is the resource label followed directly by column 3 of the data
			// row.
			assertTrue(html(details.findViewById(R.id.extension))
					.contains(activity.getString(R.string.index_details_extension) + e[3]));
			assertTrue(html(details.findViewById(R.id.description)).contains(e[4]));
			waitFor(() -> ((ImageView) details.findViewById(R.id.portrait)).getDrawable() != null);
			// The downloaded portrait is expected to be 100 pixels high, on the detail screen as
			// in the row.
			assertEquals(100, portrait(details).getHeight());
		}
	}

	@Test
	public void aPortraitReachesItsRow() {
		ListView list = loadedList(startIndex());
		View row = row(list, 1);
		// Cleared first (a BitmapDrawable without bitmap), then the download arrives.
		waitFor(() -> portrait(row) != null);
		// The adapter item behind row 1 owns the image cache the row's portrait comes from.
		Index expert = (Index) list.getAdapter().getItem(1);
		// The row shows the cached bitmap instance itself, not an equal copy.
		assertSame(expert.getImageCache().getBitmap(), portrait(row));
		// The cache records the URL it holds, which ties a finished download to its expert.
		assertEquals(expert.getImageUrl(), expert.getImageCache().getImageId());
		assertEquals(100, portrait(row).getHeight());
	}

	@Test
	public void anExpertsPageShowsWithoutWaitingForThePortrait() throws Exception {
		TestSupport.assertShowsBeforeItsImage(IndexDetailsActivity.class, "mistikanim.index.imageUrl");
	}

	@Test
	public void aLatePortraitLeavesARowRecycledForTheNextExpert() throws Exception {
		ListView list = loadedList(startIndex());
		@SuppressWarnings("unchecked")
		ArrayAdapter<Index> adapter = (ArrayAdapter<Index>) list.getAdapter();
		// Detaching the adapter stops the ListView from binding rows itself, so only the two
		// getView calls below touch the row.
		list.setAdapter(null);
		CountDownLatch release = new CountDownLatch(1);
		// The download of this portrait is blocked until the latch is released, so it finishes
		// after the row has moved on to another expert.
		Index late = new Index("Ewa", "", "", TestSupport.heldUrl(release), "F", "101");
		adapter.remove(adapter.getItem(1));
		adapter.insert(late, 1);
		Index next = adapter.getItem(2);

		// Binds a fresh row to the late expert, which starts its held download.
		View row = adapter.getView(1, null, list);
		// Reuses the same row for the following expert, as a ListView does while scrolling.
		adapter.getView(2, row, list);
		waitFor(() -> next.getImageCache().isCached() && portrait(row) == next.getImageCache().getBitmap());
		// The late download is let through only now, after the row already shows the following
		// expert's portrait.
		release.countDown();
		// The late expert's cache receives its id once its download completes, so this waits for
		// that moment.
		waitFor(() -> late.getImageCache().getImageId() != null);
		// The late bitmap must not have replaced the following expert's portrait in the reused
		// row.
		assertSame(next.getImageCache().getBitmap(), portrait(row));
	}

	@Test
	public void theCallButtonDialsTheFreeNumberOrShowsItWithoutTelephony() {
		IndexActivity activity = startIndex();
		// Child 2 of the call button group is the view whose click places the call.
		View call = ((ViewGroup) row(loadedList(activity), 1).findViewById(R.id.button_now_make_call)).getChildAt(2);
		String number = activity.getString(R.string.default_free_phone_number);

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		call.performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The number resource is used as the call's URI exactly as written.
		assertEquals(Uri.parse(number), dial.getData());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		call.performClick();
		// Without telephony no activity is started, and the number is shown in a dialog instead.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(number, shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void showsTheErrorDialogWhenTheServerCannotBeReached() {
		TestSupport.withServerDown(() -> {
			IndexActivity activity = startIndex();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.error_dialog_text), shadowOf(dialog).getMessage().toString());
			assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
			// The adapter is not set when loading fails.
			assertEquals(null, ((ListView) activity.findViewById(R.id.index_list_container)).getAdapter());
		});
	}
}
