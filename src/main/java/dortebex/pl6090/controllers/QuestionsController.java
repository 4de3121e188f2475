package dortebex.pl6090.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import dortebex.pl6090.R;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.WebViewUtils;

public class QuestionsController {

	private WebView webView;
	private Context context;
	private Handler handler;

	private String[] questions;

	public QuestionsController(Context context, Handler handler, WebView webView) {
		this.context = context;
		this.questions = this.context.getResources().getStringArray(
				R.array.questions_list);
		this.handler = handler;
		this.webView = webView;
	}

	public void initialize() {
		// A delay of 0 shows the first question right away.
		final Timer timer = new Timer();
		// show a random question every five seconds
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Once the screen is closed or being recreated, the timer stops, so its thread ends
				// and lets go of the screen and its web view.
				Activity activity = (Activity) context;
				if (activity.isFinishing() || activity.getChangingConfigurations() != 0) {
					timer.cancel();
					return;
				}
				// TimerTask runs on the Timer's own thread, so the WebView is only touched through
				// the handler.
				handler.post(new Runnable() {

					@Override
					public void run() {
						WebViewUtils.transpareWebView(webView);
						webView.loadDataWithBaseURL(
								"http://google.com",
								HtmlUtils.generateHtmlForQuestions(
										context.getResources().getString(
												R.string.question_textsize), getQuestion()),
								"text/html", "UTF-8", "");
					}
				});
			}
		}, 0, 5000);
	}

	/**
	 * questions_list must not be empty, since nextInt(0) throws IllegalArgumentException. The same
	 * question can come up twice in a row.
	 */
	private String getQuestion() {
		Random r = new Random();
		int i = r.nextInt(questions.length);
		return questions[i];
	}
}
