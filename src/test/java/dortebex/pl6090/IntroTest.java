/*
 * Robolectric tests of the start menu. The menu must hold twelve buttons: the first three in a
 * fixed order and the other nine in any order. Each button must open its screen with the expected
 * extras. The call-now button must dial when the device has telephony and show a message
 * otherwise.
 */
package dortebex.pl6090;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	private List<String> words(IntroActivity intro, int... ids) {
		// Resolves the string resources in the given order, so the list can be compared with
		// button labels.
		List<String> words = new ArrayList<String>();
		for (int id : ids)
			words.add(intro.getString(id));
		return words;
	}

	@Test
	public void menuShowsTheFixedButtonsFirstAndEachOpensItsScreen() {
		IntroActivity intro = TestSupport.start(IntroActivity.class);
		LinearLayout menu = (LinearLayout) intro.findViewById(R.id.intro_menu_layout);
		assertEquals(12, menu.getChildCount());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++)
			shown.add(((Button) menu.getChildAt(i)).getText().toString());
		assertEquals(words(intro, R.string.intro_horoscope, R.string.intro_daily_tip, R.string.intro_call_now), shown.subList(0, 3));
		// The nine remaining labels are compared after both lists are sorted, so their order on
		// screen is free, but each label must occur exactly as often as expected.
		List<String> rest = new ArrayList<String>(shown.subList(3, 12));
		// The call-now label is listed here too, so the menu shows it twice: once fixed at
		// position 2 and once among the others.
		List<String> expected = words(intro, R.string.intro_numerology, R.string.intro_numerology_name,
				R.string.intro_numerology_personal, R.string.intro_tarot, R.string.intro_dreams, R.string.intro_luckydays,
				R.string.intro_daily, R.string.intro_call_now, R.string.intro_additional_surprises);
		rest.sort(null);
		expected.sort(null);
		assertEquals(expected, rest);

		// Each entry holds a label resource, the screen class, and the numerology type extra,
		// which is null for screens that get none.
		List<Object[]> targets = Arrays.asList(new Object[][] {
				{ R.string.intro_horoscope, HoroscopeActivity.class, null },
				{ R.string.intro_daily_tip, DailyTipActivity.class, null },
				{ R.string.intro_numerology, NumerologyActivity.class, "two_dates" },
				{ R.string.intro_numerology_name, NumerologyActivity.class, "name" },
				{ R.string.intro_numerology_personal, NumerologyActivity.class, "date" },
				{ R.string.intro_tarot, TarotActivity.class, null },
				{ R.string.intro_dreams, DreamsActivity.class, null },
				{ R.string.intro_luckydays, LuckyDayActivity.class, null },
				{ R.string.intro_daily, DailyActivity.class, null },
				{ R.string.intro_additional_surprises, MoreActivity.class, null } });
		for (Object[] target : targets) {
			// indexOf finds the first button with that label. The call-now label is left out of
			// this table because it dials instead of opening a screen.
			menu.getChildAt(shown.indexOf(intro.getString((Integer) target[0]))).performClick();
			Intent started = shadowOf(intro).getNextStartedActivity();
			Class<?> screen = (Class<?>) target[1];
			assertEquals(screen.getName(), started.getComponent().getClassName());
			// Every screen receives its own simple class name under this extra.
			assertEquals(screen.getSimpleName(), started.getStringExtra("mistikanim.typeOfActivity"));
			// getStringExtra returns null when the extra is absent, so the null entries assert
			// that only the numerology screens get a type.
			assertEquals(target[2], started.getStringExtra("numerologyActivity.typeOfNumerology"));
		}
		// After the menu has been used, the private preferences file holds fbInstallEvent as true.
		assertTrue(intro.getSharedPreferences("dortebex.pl6090", Context.MODE_PRIVATE).getBoolean("fbInstallEvent", false));
	}

	@Test
	public void callNowDialsTheMainNumberOrTellsThatTheDeviceCantCall() {
		IntroActivity intro = TestSupport.start(IntroActivity.class);
		// This is the call-now button fixed at position 2, as the first test shows.
		Button callNow = (Button) ((LinearLayout) intro.findViewById(R.id.intro_menu_layout)).getChildAt(2);

		shadowOf(intro.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		callNow.performClick();
		Intent call = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled data string equals the main number resource exactly as written.
		assertEquals(intro.getString(R.string.default_main_phone_number), call.getDataString());

		shadowOf(intro.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		callNow.performClick();
		// With telephony off no activity starts, and a dialog shows the no-telephony text instead.
		assertEquals(null, shadowOf(intro).getNextStartedActivity());
		assertEquals(intro.getString(R.string.no_telephony_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
