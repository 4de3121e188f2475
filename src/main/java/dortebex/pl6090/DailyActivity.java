/*
 * Builds the daily screen. Title and subtitle HTML go into transparent web views, the tab bar
 * opens on the MORE tab, and the share, call and questions panels are set up.
 * NorvazoHttpUtils.getDaily then fetches the entry through a callback. On success the callback
 * hides the progress bar and renders the entry's title and description into quoteWebView; on
 * failure it shows an error dialog from a posted runnable. The handler, context and progress bar
 * are fields shared between onCreate and these callbacks.
 */
package dortebex.pl6090;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.api.Daily;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.SingleAsyncCallback;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

/**
 * Daily phrase screen. Its title and subtitle come from resources, and the day's content is fetched
 * asynchronously into quoteWebView.
 */
public class DailyActivity extends BaseActivity {

	/**
	 * Created in onCreate on the main thread; both callbacks post their UI work through it.
	 */
	private Handler handler;
	private QuestionsController questionsController;
	private ShareView shareView = new ShareView();
	private ProgressBar progressBar;
	/**
	 * Kept in a field so the anonymous callback classes can build the dialog and read strings.
	 */
	private Context context;
	private Daily daily;
	private WebView subtitleWebView;
	private CallPanelView callPanelView = new CallPanelView();
	private WebView quoteWebView;
	private WebView titleWebView;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.logEvent("LuckyDayPage");
		EasyTracker.getTracker().trackView("LuckyDayPage");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_layout);
		context = this;
		TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
		shareView.init(this);
		callPanelView.init(this);

		// An empty Daily goes to the callback's constructor; the entity passed to onResult is what
		// gets rendered.
		daily = new Daily();

		titleWebView = (WebView) findViewById(R.id.title);
		subtitleWebView = (WebView) findViewById(R.id.subtitle);

		WebViewUtils.transpareWebView(titleWebView);
		titleWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForIndexFirst(getResources().getString(R.string.daily_title)), "text/html", "UTF-8", "");

		WebViewUtils.transpareWebView(subtitleWebView);
		subtitleWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForDreamsSubtitle(getResources().getString(R.string.daily_subtitle)), "text/html", "UTF-8", "");

		handler = new Handler();

		quoteWebView = (WebView)findViewById(R.id.description);
		WebViewUtils.transpareWebView(quoteWebView);
		questionsController = new QuestionsController(this, new Handler(), (WebView)findViewById(R.id.questions_content));
		questionsController.initialize();


		NorvazoHttpUtils.getDaily(new SingleAsyncCallback<Daily>(daily) {

			@Override
			public void onResult(final Daily singleEntity) {
				// Hiding the bar goes through handler, so it runs on the main thread.
				handler.post(new Runnable() {
					public void run() {
						getProgressBar().setVisibility(ProgressBar.GONE);
					}
				});

				WebViewUtils.transpareWebView(titleWebView);
				WebViewUtils.transpareWebView(quoteWebView);

				// HtmlUtils merges the fetched entry's description and title into one HTML page.
				quoteWebView.loadDataWithBaseURL("http://google.com",HtmlUtils.generateHtmlForDaily(singleEntity.getDescription(), singleEntity.getTitle()), "text/html", "UTF-8", "");
			}

			@Override
			public void onError(final String message, final Throwable e) {

				handler.post(new Runnable() {
					public void run() {
						// The first getProgressBar call also hides the bar, so the error path
						// hides it.
						getProgressBar();
						final AlertDialog messageBox = new AlertDialog.Builder(
								context).create();
						messageBox
								.setTitle(context.getString(R.string.error_dialog_title));
						messageBox
								.setMessage(context.getString(R.string.error_dialog_text));
						messageBox.setButton(
								context.getString(R.string.error_dialog_button),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						messageBox.show();
					}
				});
			}

		});

	}

	/**
	 * Looks the bar up once and caches it. The first lookup also sets it GONE, so later calls
	 * return a hidden bar unless something has shown it since.
	 */
	private ProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = (ProgressBar)findViewById(R.id.progress_bar);
			progressBar.setVisibility(ProgressBar.GONE);
		}
		return progressBar;
	}
}
