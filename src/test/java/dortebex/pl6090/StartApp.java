/*
 * Runs the app as if it were launched: it starts with the package's launch intent, then builds
 * each activity that the current one starts, until an IntroActivity is reached. Each step waits
 * for the current screen to start its successor. The test prints the name of each screen it
 * starts, then the intro title and the label of every intro menu button.
 */
package dortebex.pl6090;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the manifest's launcher activity as a user's tap would,
 * follows the activities that it starts, and prints the intro menu that it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The intent comes from the package manager, so the launcher activity is the one the
		// manifest declares.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		// Each pass builds the screen named by the current intent; the loop ends only once an
		// IntroActivity has been built.
		while (!(activity instanceof IntroActivity)) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("started " + screen.getSimpleName());
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			// A copy of the variable that the lambda can capture, because activity is reassigned
			// on each pass.
			Activity current = activity;
			if (!(activity instanceof IntroActivity)) {
				// Screens such as the splash start their successor after a delay, so the test
				// polls until a started intent is pending, then takes it.
				TestSupport.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		assertEquals(IntroActivity.class, activity.getClass());
		System.out.println(activity.getString(R.string.intro_title));
		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.intro_menu_layout);
		// Each child of the intro menu is cast to Button, so any other kind of view there would
		// fail this cast.
		for (int i = 0; i < menu.getChildCount(); i++)
			System.out.println("  [" + ((Button) menu.getChildAt(i)).getText() + "]");
	}
}
