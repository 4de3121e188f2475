package dortebex.pl6090.utils;

import android.graphics.Color;
import android.webkit.WebView;

public class WebViewUtils {

	/**
	 * Lets the screen's background show through the page.
	 */
	public static void transpareWebView(WebView webView) {
		// A background the page's own CSS sets still covers this.
		webView.setBackgroundColor(Color.TRANSPARENT);
	}
}
