/*
 * Tests NorvazoHttpUtils calls end to end: each request is started with a callback, the test polls
 * with waitFor until an answer or an error arrives, and then checks what was delivered. Outcome
 * gathers a single-entity callback's result, or the URL and exception passed to onError. The tests
 * cover a successful subscribe, a server that cannot be reached, and a non-2xx status code.
 */
package dortebex.pl6090;

import static dortebex.pl6090.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dortebex.pl6090.api.DailyTip;
import dortebex.pl6090.api.Horoscope;
import dortebex.pl6090.api.SubscribeResult;
import dortebex.pl6090.utils.EmptySingleEntity;
import dortebex.pl6090.utils.ListAsyncCallback;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.SingleAsyncCallback;
import dortebex.pl6090.utils.SingleEntity;

/** HttpUtils through the app's callers in NorvazoHttpUtils: form POST over https, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	/** Collects what reaches a callback: the answer, or the URL and error given to onError. */
	static class Outcome<T extends SingleEntity> {
		/**
		 * AtomicReferences make the callback's writes visible to the thread polling done(), even
		 * if the callback runs on a different thread.
		 */
		final AtomicReference<T> result = new AtomicReference<>();
		final AtomicReference<String> errorUrl = new AtomicReference<>();
		final AtomicReference<Throwable> error = new AtomicReference<>();

		boolean done() {
			// Finished once either a result or an error has arrived; an onResult call with a null
			// entity would not count, and waitFor would keep polling.
			return result.get() != null || error.get() != null;
		}

		/**
		 * The template entity is passed through to SingleAsyncCallback, which produces the typed
		 * result.
		 */
		SingleAsyncCallback<T> single(T template) {
			return new SingleAsyncCallback<T>(template) {
				@Override
				public void onResult(T entity) {
					result.set(entity);
				}

				@Override
				public void onError(String url, Throwable e) {
					errorUrl.set(url);
					error.set(e);
				}
			};
		}
	}

	private static String subscribe(String email, String name) {
		Outcome<SubscribeResult> outcome = new Outcome<>();
		NorvazoHttpUtils.subscribe(outcome.single(new SubscribeResult()), "1", email, name);
		waitFor(outcome::done);
		// A subscribe that reaches onError fails here, before getHtml could be called on a null
		// result.
		assertNull(outcome.error.get());
		return outcome.result.get().getHtml();
	}

	@Test
	public void subscribePostsTheEmailAndTheNameAndKeepsTheServersAnswer() {
		// The server's HTML answer is returned unchanged: the Polish letters survive the form
		// POST, and the & in the name comes back as &amp;.
		assertEquals("<html><body>OK: dodano adres anna.żak@example.pl (Anna Żak &amp; Łucja)</body></html>",
				subscribe("anna.żak@example.pl", "Anna Żak & Łucja"));
		assertEquals("<html><body>BŁĄD: nieprawidłowy adres e-mail</body></html>", subscribe("anna.example.pl", "Anna"));
	}

	@Test
	public void anUnreachableServerReachesOnErrorWithTheUrl() {
		Outcome<DailyTip> outcome = new Outcome<>();
		// The daily-tip call and the wait both run while the server is down, so the callback only
		// sees the failure.
		TestSupport.withServerDown(() -> {
			NorvazoHttpUtils.getDailyTip(outcome.single(new DailyTip()));
			waitFor(outcome::done);
		});
		assertNull(outcome.result.get());
		// onError receives the exact URL that was requested, so a caller can tell which request
		// failed.
		assertEquals("http://www.astro-service.example/toapp/calDayTip/", outcome.errorUrl.get());
		assertTrue(outcome.error.get() instanceof java.io.IOException);
	}

	@Test
	public void anAnswerOtherThan2xxReachesOnError() {
		AtomicReference<Object> outcome = new AtomicReference<>();
		// This list callback takes two templates, one for the single part and one for each list
		// element, and both outcomes land in one reference.
		NorvazoHttpUtils.getHoroscope(new ListAsyncCallback<EmptySingleEntity, Horoscope>(new EmptySingleEntity(), new Horoscope()) {
			@Override
			public void onResult(EmptySingleEntity single, List<Horoscope> list) {
				outcome.set(list);
			}

			@Override
			public void onError(String url, Throwable e) {
				outcome.set(e);
			}
		}, "month");
		waitFor(() -> outcome.get() != null);
		// The error status reaches onError as an IOException whose message carries the code, 400
		// here.
		assertTrue(outcome.get() instanceof java.io.IOException);
		assertTrue(((Throwable) outcome.get()).getMessage().contains("400"));
	}
}
