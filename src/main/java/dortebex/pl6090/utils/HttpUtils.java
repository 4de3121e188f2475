package dortebex.pl6090.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Runs each request on a worker thread of its own and parses the body with the callback's
 * templates. The result, or the error of the request or of the parsing, reaches the callback on
 * that worker thread.
 */
public class HttpUtils {

	public static <T extends SingleEntity> void executeRequestAsync(String url, SingleAsyncCallback<T> cb) {
		execute(url, null, cb);
	}

	/**
	 * Posts names[i]=values[i] as a form, in the order of the arrays.
	 */
	public static <T extends SingleEntity> void executeHttpPostRequestAsync(String url, String[] names, String[] values,
			SingleAsyncCallback<T> cb) {
		StringBuilder form = new StringBuilder();
		try {
			// values needs at least as many entries as names; extra values are ignored.
			for (int i = 0; i < names.length; i++) {
				// Example: names {a, b} and values {1, "x y"} give a=1&b=x+y.
				if (i > 0)
					form.append('&');
				form.append(URLEncoder.encode(names[i], "UTF-8")).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
			}
		} catch (IOException e) {
			// Only UnsupportedEncodingException can land here, and UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
		execute(url, form.toString(), cb);
	}

	public static <S extends SingleEntity, L extends ListEntity> void executeRequestAsync(final String url,
			final ListAsyncCallback<S, L> cb) {
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				S single;
				List<L> list;
				try {
					String body = request(url, null);
					// The same body goes through both templates; a failure in either one gives
					// onError.
					single = (S) cb.singleTemplate.parseEntity(body);
					list = (List<L>) (List<?>) cb.listTemplate.parseList(body);
				} catch (Exception e) {
					cb.onError(url, e);
					return;
				}
				// Called outside the try, so an exception from onResult never turns into onError.
				cb.onResult(single, list);
			}
		}.start();
	}

	private static <T extends SingleEntity> void execute(final String url, final String form, final SingleAsyncCallback<T> cb) {
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				T entity;
				try {
					entity = (T) cb.template.parseEntity(request(url, form));
				} catch (Exception e) {
					cb.onError(url, e);
					return;
				}
				cb.onResult(entity);
			}
		}.start();
	}

	/**
	 * A GET when form is null, else a form POST. An answer other than 2xx throws.
	 */
	private static String request(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws an IOException for an error status, which reaches onError.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			// Decoded as UTF-8 whatever charset the server names.
			return body.toString("UTF-8");
		} finally {
			// Runs also when writing or reading fails.
			connection.disconnect();
		}
	}
}
