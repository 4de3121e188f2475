/*
 * Robolectric tests for the tarot screen and its card page. grid() waits for the card grid to be
 * built and flattens it into a list of cells; assertOpened checks a cell's image and whether it is
 * clickable. The main test opens a card, follows it to CardInfoActivity, comes back, and checks
 * the restarted screen. The other tests cover how a stored deck is reused or replaced, the card
 * page showing before its image has loaded, and the error dialog when the server is down.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dortebex.pl6090.utils.HebrewButtonLayout;
import dortebex.pl6090.utils.PreferencesUtils;
import dortebex.pl6090.view.Card;

@RunWith(RobolectricTestRunner.class)
public class TarotTest {

	@Before
	public void reset() {
		// The static counter would otherwise carry screens over from earlier tests in the same
		// JVM.
		BaseActivity.activityCounter = 0;
	}

	/** The grid's cards, in order, once built. */
	private static List<ImageView> grid(Activity tarot) {
		ViewGroup scroll = tarot.findViewById(R.id.card_scroll_view);
		// The grid is built asynchronously, so the test waits until the scroll view has its
		// content child.
		waitFor(() -> scroll.getChildCount() > 0);
		ViewGroup main = (ViewGroup) scroll.getChildAt(0);
		List<ImageView> cells = new ArrayList<>();
		// Child 0 of the content is skipped; the card rows start at index 1, and cells are
		// collected row by row, left to right.
		for (int r = 1; r < main.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) main.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				cells.add((ImageView) row.getChildAt(c));
		}
		return cells;
	}

	private static void assertOpened(boolean opened, ImageView cell) {
		// An opened card shows the empty image and cannot be clicked; a closed card shows the card
		// back and can be clicked.
		assertEquals(opened ? R.drawable.card_empty : R.drawable.card,
				shadowOf(cell.getDrawable()).getCreatedFromResId());
		assertEquals(!opened, cell.isClickable());
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void opensACardShowsItsDetailsAndComesBackWithItOpened() throws Exception {
		TarotActivity tarot = TestSupport.start(TarotActivity.class);
		List<ImageView> cells = grid(tarot);
		assertEquals(56, cells.size());
		for (int i = 0; i < 56; i++)
			assertOpened(i == 55, cells.get(i));
		assertEquals(View.GONE, tarot.findViewById(R.id.progress_bar).getVisibility());

		ImageView opened = tarot.findViewById(R.id.opened_card_image_view);
		assertEquals(View.INVISIBLE, opened.getVisibility());
		cells.get(0).performClick();
		// The drawn card appears asynchronously; its bitmap is 100 px high, and the card is stored
		// as opened right away.
		waitFor(() -> opened.getVisibility() == View.VISIBLE);
		assertEquals(100, bitmap(opened).getHeight());
		assertEquals(View.VISIBLE, tarot.findViewById(R.id.opened_card_bg_image_view).getVisibility());
		assertTrue(PreferencesUtils.getCards(tarot).get(0).isOpened());

		opened.performClick();
		// The card page is started for a result, and that result is what triggers the restart
		// further down.
		Intent intent = shadowOf(tarot).getNextStartedActivityForResult().intent;
		assertEquals(CardInfoActivity.class.getName(), intent.getComponent().getClassName());
		String title = intent.getStringExtra("cardInfo.title");
		String englishTitle = intent.getStringExtra("cardInfo.englishTitle");
		String description = intent.getStringExtra("cardInfo.description");
		// The extras keep the drawn card's own fields together.
		String[] row = TestSupport.dataRows("cards.txt").stream().filter(r -> r[0].equals(title)).findFirst().get();
		// The three extras match one cards.txt row exactly, in the order title, English title,
		// description.
		assertEquals(Arrays.asList(title, englishTitle, description), Arrays.asList(row));

		CardInfoActivity info = TestSupport.start(CardInfoActivity.class, intent);
		assertEquals(englishTitle, ((TextView) info.findViewById(R.id.english_title)).getText().toString());
		assertTrue(html(info.findViewById(R.id.hebrew_title)).contains(title));
		assertTrue(html(info.findViewById(R.id.description)).contains(description));
		ImageView card = info.findViewById(R.id.card);
		waitFor(() -> card.getDrawable() != null);
		// The card page loads its own image asynchronously; here it is 60 px wide.
		assertEquals(60, bitmap(card).getWidth());
		((HebrewButtonLayout) info.findViewById(R.id.back_button)).getChildAt(2).performClick();
		assertTrue(info.isFinishing());

		// Coming back restarts the tarot screen, where the card stays opened.
		shadowOf(tarot).receiveResult(intent, Activity.RESULT_CANCELED, null);
		// Receiving the result finishes the tarot screen and starts a new TarotActivity.
		assertTrue(tarot.isFinishing());
		Intent restart = shadowOf(tarot).getNextStartedActivity();
		assertEquals(TarotActivity.class.getName(), restart.getComponent().getClassName());
		List<ImageView> again = grid(TestSupport.start(TarotActivity.class, restart));
		// The card opened earlier stays opened after the restart, its neighbour stays closed, and
		// the last card is still opened.
		assertOpened(true, again.get(0));
		assertOpened(false, again.get(1));
		assertOpened(true, again.get(55));
	}

	@Test
	public void theCardPageShowsWithoutWaitingForItsImage() throws Exception {
		// The helper checks that the page becomes visible before the image at the
		// "cardInfo.imageUrl" extra has loaded.
		TestSupport.assertShowsBeforeItsImage(CardInfoActivity.class, "cardInfo.imageUrl");
	}

	@Test
	public void reusesAStoredDeckAndReplacesAMissingOne() {
		// A stored deck of one card is not reused: the screen shows 56 cells and stores a fresh
		// deck in which only the last card is opened.
		PreferencesUtils.putCards(Arrays.asList(new Card(true)), RuntimeEnvironment.getApplication());
		TarotActivity fresh = TestSupport.start(TarotActivity.class);
		assertEquals(56, grid(fresh).size());
		List<Card> stored = PreferencesUtils.getCards(fresh);
		assertEquals(56, stored.size());
		assertFalse(stored.get(0).isOpened());
		assertTrue(stored.get(55).isOpened());

		// A stored six-card deck is kept as is: six cells, with only the third one opened.
		PreferencesUtils.putCards(Arrays.asList(new Card(false), new Card(false), new Card(true),
				new Card(false), new Card(false), new Card(false)), fresh);
		List<ImageView> cells = grid(TestSupport.start(TarotActivity.class));
		assertEquals(6, cells.size());
		for (int i = 0; i < 6; i++)
			assertOpened(i == 2, cells.get(i));
	}

	@Test
	public void showsTheErrorDialogWhenTheServerCannotBeReached() {
		TestSupport.withServerDown(() -> {
			TarotActivity tarot = TestSupport.start(TarotActivity.class);
			// Loading runs asynchronously, so the test waits until the error dialog has been
			// created.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(tarot.getString(R.string.error_dialog_text), shadowOf(dialog).getMessage().toString());
			assertEquals(View.GONE, tarot.findViewById(R.id.progress_bar).getVisibility());
			// After a failure the scroll view gets no grid at all.
			assertEquals(0, ((ViewGroup) tarot.findViewById(R.id.card_scroll_view)).getChildCount());
		});
	}
}
