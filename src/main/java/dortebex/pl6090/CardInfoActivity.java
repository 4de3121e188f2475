/*
 * Tarot card detail screen for a card handed in by the launching intent. onCreate sets up the tab
 * bar, the share and call panels and a questions controller, then reads the card's description,
 * image URL and titles from the intent extras. It loads the image on a background thread and
 * renders the Hebrew title and the description as HTML in transparent web views. onStart records
 * the page view with Flurry and Google Analytics.
 */
package dortebex.pl6090;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HebrewButtonLayout;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.ImageUtils;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

public class CardInfoActivity extends BaseActivity {

	private CallPanelView callPanelView = new CallPanelView();
	private ShareView shareView = new ShareView();
	private String description;
	private String imageUrl;
	private String title;
    private String englishTitle;
	private QuestionsController questionsController;

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.logEvent("TarotCardDetailsPage");
		
		EasyTracker.getTracker().trackView("TarotCardDetailsPage");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.card_info_layout);
		TabBarController.init(this, TabBarCommands.TAROT.toString());
		shareView.init(this);
		callPanelView.init(this);

		// The questions controller draws into the questions_content web view and gets its own
		// Handler, created here on the main thread.
		questionsController = new QuestionsController(this, new Handler(), (WebView)findViewById(R.id.questions_content));
		questionsController.initialize();
		Intent intent = this.getIntent();

		// The launching intent must carry an extras bundle holding these four keys.
		description = intent.getExtras().getString("cardInfo.description");
		imageUrl = intent.getExtras().getString("cardInfo.imageUrl");
		title = intent.getExtras().getString("cardInfo.title");
        englishTitle = intent.getExtras().getString("cardInfo.englishTitle");

		final ImageView imageView = (ImageView) findViewById(R.id.card);
		// Created on the main thread, so the runnable posted from the loader thread runs on the UI
		// thread, where the ImageView may be touched.
		final Handler handler = new Handler();
		// The bitmap is fetched on a thread of its own and shown once it arrives, so the page does
		// not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageUtils.getImageBitmap(imageUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();

        TextView englishTextView = (TextView)findViewById(R.id.english_title);
        // The English title is plain white text; only the Hebrew title goes through HTML in a
        // WebView.
        englishTextView.setTextColor(Color.WHITE);
        englishTextView.setText(englishTitle);

		WebView hebrewTitle = (WebView)findViewById(R.id.hebrew_title);
		WebViewUtils.transpareWebView(hebrewTitle);

		// Base URL, mime type, encoding and history URL match every web view load in these
		// screens; HtmlUtils wraps the title in header markup.
		hebrewTitle.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForCardDescriptionHeader(title), "text/html", "UTF-8", "");

		WebView descriptionView = (WebView) findViewById(R.id.description);
		WebViewUtils.transpareWebView(descriptionView);


		String html = HtmlUtils.generateHtmlForCardDescription(description);
		descriptionView.loadDataWithBaseURL("http://google.com", html, "text/html", "UTF-8", "");

		// Set Back Button
		final HebrewButtonLayout backButton = ((HebrewButtonLayout) findViewById(R.id.back_button));
		// Background and title both come from drawable resources; the button is made visible here
		// and only finishes the screen when tapped.
		backButton.setButtonBackground(R.drawable.back_button_bg);
		backButton.setButtonTitle(R.drawable.back_button_title);
		backButton.setVisibility(View.VISIBLE);
		backButton.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
