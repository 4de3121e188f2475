package dortebex.pl6090;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/**
 * Helpers shared by the tests: waiting for the worker threads' answers, a finger's tap, reading
 * what a web view shows, taking the stub server away, and an image that is slow to come.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is wall time, because idleFor below moves only the looper's fake clock and
		// so can never end the wait.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the tasks due within 50 ms of fake time, so delayed posts fire too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// Gives worker threads real time to post their answers to the main looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Touches the view as a finger would, down and up through its window: in the middle across,
	 * at the given fraction of its height.
	 */
	public static void tap(View view, float heightFraction) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// These are window coordinates, as the root view takes them: a 200×80 view at (0, 100)
		// with fraction 0.25 is touched at (100, 120).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() * heightFraction;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idles the looper once, so work posted by the touch, such as the click, runs before
		// returning.
		waitFor(() -> true);
	}

	/** The last HTML that the web view was given, or "" when none. */
	public static String html(View webView) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) webView).getLastLoadDataWithBaseURL();
		return data == null ? "" : data.data;
	}

	/** The rows of a data file of the stub server, split at '|'; comments and blank lines left out. */
	public static List<String[]> dataRows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/data", file), StandardCharsets.UTF_8))
			if (!line.startsWith("#") && !line.isBlank())
				rows.add(line.trim().split("\\|"));
		return rows;
	}

	/**
	 * A loopback url whose one request goes unanswered until the latch is counted down; after 5 s
	 * the server counts it down itself. The connection is then closed, so the request gets no image.
	 */
	public static String heldUrl(CountDownLatch release) throws IOException {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// If no request comes within 20 s, accept throws and the thread ends, closing the server.
		server.setSoTimeout(20000);
		Thread thread = new Thread(() -> {
			try (server; Socket request = server.accept()) {
				// If the page held up its start for 5 s, this count-down is what
				// assertShowsBeforeItsImage reports.
				if (!release.await(5, TimeUnit.SECONDS))
					release.countDown();
			} catch (IOException | InterruptedException e) {
				// no request came
			}
		});
		thread.setDaemon(true);
		thread.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/held.png";
	}

	/** Starts the page with its image at a held url: it must be up while the image is still held. */
	public static void assertShowsBeforeItsImage(Class<? extends Activity> page, String urlExtra) throws IOException {
		CountDownLatch release = new CountDownLatch(1);
		start(page, new Intent().putExtra(urlExtra, heldUrl(release)));
		if (release.getCount() == 0)
			throw new AssertionError("the page waited for its image");
		release.countDown();
	}

	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, new Intent());
	}

	/**
	 * Runs the action with the stub server out of reach: the proxy settings point at a closed
	 * loopback port.
	 */
	public static void withServerDown(Runnable action) {
		String port = System.getProperty("http.proxyPort");
		String host = System.getProperty("http.proxyHost");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			action.run();
		} finally {
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
		}
	}

	private static void restore(String key, String value) {
		// Null means the property was unset before; setProperty would throw on a null value.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}
}
