/*
 * Shows the lucky day screen. onCreate wires up the tab bar, the share and call panels and the
 * questions view, then fetches the day entries and, only once they have arrived, the week's table.
 * Both callbacks run on HttpUtils's worker thread, so the results reach the views through handler.
 * When both are in, the progress bar is hidden, the selected day is rendered and change_day_button
 * starts toggling day between 0 and 1. If either request fails, the progress bar is hidden and the
 * error dialog is shown instead.
 */
package dortebex.pl6090;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

import dortebex.pl6090.api.LuckyDay;
import dortebex.pl6090.api.LuckyDayTable;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.EmptySingleEntity;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.ListAsyncCallback;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.SingleAsyncCallback;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

/**
 * Lucky day screen: today's entry (the first of getLuckyDay's list) or tomorrow's (the second),
 * above the week's table of getLuckyDayTable. change_day_button switches between the two days.
 */
public class LuckyDayActivity extends BaseActivity {

	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there; the
	 * worker-thread callbacks use it to reach the views.
	 */
	private Handler handler;
	private Context context;
	private QuestionsController questionsController;
	private ShareView shareView = new ShareView();
	private CallPanelView callPanelView = new CallPanelView();
	private ProgressBar progressBar;
	private WebView descriptionView;
	private Button changeDayButton;
	private List<LuckyDay> luckyDays;
	private LuckyDayTable luckyDayTable;
	/**
	 * 0 shows today's entry, 1 tomorrow's.
	 */
	private int day = 0;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.logEvent("LuckyDayPage");
		EasyTracker.getTracker().trackView("LuckyDayPage");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_day_layout);
		context = this;
		handler = new Handler();
		TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
		shareView.init(this);
		callPanelView.init(this);
		questionsController = new QuestionsController(this, new Handler(), (WebView) findViewById(R.id.questions_content));
		questionsController.initialize();

		descriptionView = (WebView) findViewById(R.id.description);
		WebViewUtils.transpareWebView(descriptionView);
		changeDayButton = (Button) findViewById(R.id.change_day_button);
		// The screen starts on day 0 and the button offers the other day, so its first label is
		// tomorrow.
		changeDayButton.setText(R.string.luckyday_tomorrow);

		// The day's entries come first, then the table; the button works once both are here.
		NorvazoHttpUtils.getLuckyDay(new ListAsyncCallback<EmptySingleEntity, LuckyDay>(new EmptySingleEntity(), new LuckyDay()) {
			@Override
			public void onResult(EmptySingleEntity single, List<LuckyDay> list) {
				// Stored from the worker thread; it is read only later, in the runnable posted
				// after the table arrives.
				luckyDays = list;
				NorvazoHttpUtils.getLuckyDayTable(new SingleAsyncCallback<LuckyDayTable>(new LuckyDayTable()) {
					@Override
					public void onResult(final LuckyDayTable table) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								luckyDayTable = table;
								// Called for its side effect: the first call hides the progress
								// bar.
								getProgressBar();
								showLuckyDay();
								// The listener is attached only here, so clicks that come before
								// both answers have arrived do nothing.
								changeDayButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 1 - day maps 0 to 1 and 1 to 0; the label then names the
										// day that is not shown.
										day = 1 - day;
										changeDayButton.setText(day == 0 ? R.string.luckyday_tomorrow : R.string.luckyday_today);
										showLuckyDay();
									}
								});
							}
						});
					}

					@Override
					public void onError(String message, Throwable throwable) {
						showErrorDialog();
					}
				});
			}

			@Override
			public void onError(String message, Throwable throwable) {
				showErrorDialog();
			}
		});
	}

	private void showLuckyDay() {
		// Day 1 reads the second entry of the list, so showing tomorrow needs the answer to hold
		// at least two entries.
		LuckyDay luckyDay = luckyDays.get(day);
		// The description and the hours are joined by a line break, and the table's HTML follows
		// its header below the day's entry.
		String html = HtmlUtils.generateHtmlForLuckyDay(getString(R.string.luckyday_title), luckyDay.getTitle(),
				luckyDay.getDescription() + "<br>" + luckyDay.getHours(),
				getString(R.string.luckyday_header) + "<br>" + luckyDayTable.getHtml());
		descriptionView.loadDataWithBaseURL("http://google.com", html, "text/html", "UTF-8", "");
	}

	private void showErrorDialog() {
		// Posted because onError arrives on the worker thread, while the dialog and the progress
		// bar have to be handled on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				getProgressBar();
				AlertDialog messageBox = new AlertDialog.Builder(context).create();
				messageBox.setTitle(context.getString(R.string.error_dialog_title));
				messageBox.setMessage(context.getString(R.string.error_dialog_text));
				messageBox.setButton(context.getString(R.string.error_dialog_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				messageBox.show();
			}
		});
	}

	/**
	 * The first call looks up progress_bar and hides it.
	 */
	private ProgressBar getProgressBar() {
		// The lookup and the hiding happen once; later calls return the same view unchanged.
		if (progressBar == null) {
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			progressBar.setVisibility(View.GONE);
		}
		return progressBar;
	}
}
