/*
 * Shows the horoscope for one zodiac sign and one period (day, week or year), fetched over the
 * network and drawn as HTML in a WebView. onCreate wires the period buttons, the twelve sign tiles
 * and a JavaScript bridge on the description view, then calls initHoroscope. Each tap on a period
 * or sign updates typeOfHoroscope or sign (a sign is also saved to preferences) and calls
 * initHoroscope again. That method requests the period's list, and its callback posts to the
 * main-thread handler, picks the entry for the current sign, wraps it in HTML with a date caption
 * and a button snippet, and loads it. A timer runs between onResume and onPause and hides the
 * share bar while the description is scrolled down.
 */
package dortebex.pl6090;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dortebex.pl6090.api.Horoscope;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.EmptySingleEntity;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.ListAsyncCallback;
import dortebex.pl6090.utils.PreferencesUtils;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

public class HoroscopeActivityBase extends BaseActivity {

	/**
	 * Created in onCreate on the main thread, so the Runnables that the timer, the network
	 * callback and scrollToSign post here run on the UI thread and may touch views.
	 */
	private Handler handler;

	private QuestionsController questionsController;
	private LinearLayout shareLayout;
	private HorizontalScrollView signHorizontalView;
	
	private ImageView ariesImage;
	private ImageView taurusImage;
	private ImageView geminiImage;
	private ImageView cancerImage;
	private ImageView leoImage;
	private ImageView virgoImage;
	private ImageView libraImage;
	private ImageView scorpioImage;
	private ImageView sagittariusImage;
	private ImageView capricornImage;
	private ImageView aquariusImage;
	private ImageView piscesImage;
	
	/**
	 * Position of the highlighted sign in the scroll strip, 0 to 11 in zodiac order. scrollToSign
	 * multiplies it to get the scroll offset. It keeps its last value, initially 0, when the
	 * stored sign matches no sign string.
	 */
	private int numberOfSign;
	
	/**
	 * One of "day", "week" or "year". It is passed to the request and also chooses the caption
	 * format in generateDateString.
	 */
	private String typeOfHoroscope = "day";
	/**
	 * Holds the activity itself, so the anonymous listeners and callbacks can start activities and
	 * build dialogs.
	 */
	private Context context;
	private ProgressBar progressBar;

	private Timer shareTimer;
	private WebView webDescription;
	
	/**
	 * Injected before the closing body tag of each description. Clicking the image calls the
	 * bridge method registered under the name "Android" in onCreate. The image path is relative
	 * and resolves against the asset base URL used when the description is loaded.
	 */
	protected String javaScript = "<div align='center'><img src='horoscope_mistic_button.png' onClick=\"openMistic()\"/></div>" +
			"<script language=\"javascript\"> " +
			"function openMistic(){Android.openMistic();}" +
			"</script>";
	private JavaScriptInterface javaScriptInterface;

	/**
	 * Starts empty and is replaced in onCreate by the value from preferences. It is compared by
	 * equality with the getSignName values of returned entries and with the sign string resources.
	 */
	private String sign = "";

	/**
	 * Overwritten with the matching entry each time a result is shown. This instance and
	 * emptySingleEntity are handed to each new callback.
	 */
	private Horoscope horoscope = new Horoscope();
	private EmptySingleEntity emptySingleEntity = new EmptySingleEntity();
	private CallPanelView callPanelView = new CallPanelView();
	private ShareView shareView = new ShareView();

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.logEvent("HoroscopePage");
		EasyTracker.getTracker().trackView("HoroscopePage");
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horoscope_layout);

		handler = new Handler();
		
		// The questions panel gets its own Handler rather than the shared field.
		questionsController = new QuestionsController(this, new Handler(), (WebView) findViewById(R.id.questions_content));
		questionsController.initialize();
		
		signHorizontalView = (HorizontalScrollView) findViewById( R.id.signScrollView );
		TabBarController.init(this, TabBarCommands.HOROSCOPE.toString());
		
		// Must be read before initHoroscope runs, because both the highlight and the pick from the
		// result list compare against it.
		sign = PreferencesUtils.getSign(this);
		context = this;
		
		shareView.init(this);
		callPanelView.init(this);

		// Listeners registered here and in initializeSigns reach webDescription and the sign
		// images only when tapped, after onCreate has assigned them further down.
		initTypePanel();
		
		initializeSigns();
		
		shareLayout = (LinearLayout) findViewById(R.id.shareHoroscopeLayout);
		webDescription = (WebView) findViewById(R.id.web_description);
		WebViewUtils.transpareWebView(webDescription);
		
		webDescription.getSettings().setJavaScriptEnabled(true);
		// Bridge object exposed to page script. Its openMistic opens IndexActivity and passes that
		// class's simple name as the "mistikanim.typeOfActivity" extra.
		javaScriptInterface = new JavaScriptInterface() {
			
			@Override
			public void openMistic() {
				Intent intent = new Intent();
				intent.setClass(context, IndexActivity.class);
				intent.putExtra("mistikanim.typeOfActivity", IndexActivity.class.getSimpleName());
				context.startActivity(intent);
			}
		}; 
		webDescription.addJavascriptInterface(javaScriptInterface, "Android");

		// The image fields must be looked up before changeAlphaInHoroscopeImage and initHoroscope,
		// which both call setAlpha on them.
		initHoroscopeImages();
		changeAlphaInHoroscopeImage();
		
		initHoroscope();
		
		// The bar was already looked up and cached during initHoroscope, so this call only returns
		// it.
		getProgressBar();
		scrollToSign();
	}
	
	/**
	 * Scrolls the sign strip so the selected tile sits near the left edge. The delay of 40 ms
	 * gives the strip time to be laid out before the scroll.
	 */
	private void scrollToSign() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The aries icon's intrinsic height serves as the width of each tile. A drawable
                // with no intrinsic size reports -1, and then no scroll is done.
                int tabHeight = ariesImage.getDrawable().getIntrinsicHeight();
                if (tabHeight == -1) return;
                // Adds 20 dp of spacing per tile, converted to pixels through density, and
                // multiplies by the index. For example, height 60 px at density 2 for cancer
                // (index 3) gives (60 + 40) * 3 = 300 px.
                signHorizontalView.scrollTo((int) ((tabHeight + (20 * getResources().getDisplayMetrics().density)) * numberOfSign), 0);
            }
        }, 40);
    }

	private interface JavaScriptInterface {
		public void openMistic();
	}

	@Override
	protected void onPause() {
		// Stops the polling timer so no ticks run while the screen is not in the foreground.
		destroyScrollTimer();
	    super.onPause();
	}

	@Override
	protected void onResume() {
		// A fresh timer is made on each resume. onPause cancelled and cleared the previous one,
		// and the lifecycle pairs each resume with a later pause.
		startScrollTimer();
		super.onResume();
	}
	
	private void destroyScrollTimer() {
		if (shareTimer != null) {
			shareTimer.cancel();
			shareTimer = null;
		}
	}
	
	/**
	 * Polls every 50 ms, starting at once, on the Timer's background thread. Each tick only posts
	 * to the handler, because views may be changed only on the UI thread.
	 */
	private void startScrollTimer() {
		shareTimer = new Timer();
		shareTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// The share bar is hidden once the description is scrolled more than 20 px
						// and is shown again when the description is back near the top.
						if(webDescription.getScrollY() > 20) {
							shareLayout.setVisibility(View.INVISIBLE);
						} else {
							shareLayout.setVisibility(View.VISIBLE);				
						}				
					}
				});
			}
		}, 0, 50);
	}
	
	private void initHoroscopeImages() {
		ariesImage = (ImageView) findViewById(R.id.ariesImage);
		taurusImage = (ImageView) findViewById(R.id.taurusImage);
		geminiImage = (ImageView) findViewById(R.id.geminiImage);
		cancerImage = (ImageView) findViewById(R.id.cancerImage);
		leoImage = (ImageView) findViewById(R.id.leoImage);
		virgoImage = (ImageView) findViewById(R.id.virgoImage);
		scorpioImage = (ImageView) findViewById(R.id.scorpioImage);
		sagittariusImage = (ImageView) findViewById(R.id.sagittariusImage);
		capricornImage = (ImageView) findViewById(R.id.capricronImage);
		aquariusImage = (ImageView) findViewById(R.id.aquariusImage);
		piscesImage = (ImageView) findViewById(R.id.piscesImage);
		libraImage = (ImageView) findViewById(R.id.libraImage);
	}

	/**
	 * Makes the selected sign's icon fully opaque (255) and dims the others to 127, recording the
	 * selected index along the way. Every branch is checked independently. Libra is tested second
	 * but still gets index 6, so the order of the checks does not affect the index.
	 */
	private void changeAlphaInHoroscopeImage() {
		
			if (getString(R.string.aries_sign).equals(sign)) {
			    numberOfSign = 0;
				ariesImage.setAlpha(255);
			} else {
				ariesImage.setAlpha(127);
			}
			if (getString(R.string.libra_sign).equals(sign)){
				numberOfSign = 6;
				libraImage.setAlpha(255);
			} else {
				libraImage.setAlpha(127);
			}
			if (getString(R.string.taurus_sign).equals(sign)){
				numberOfSign = 1;
				taurusImage.setAlpha(255);
			} else {
				taurusImage.setAlpha(127);
			}
			if (getString(R.string.gemini_sign).equals(sign)){
				numberOfSign = 2;
				geminiImage.setAlpha(255);
			} else {
				geminiImage.setAlpha(127);
			}
			if (getString(R.string.cancer_sign).equals(sign)){
				numberOfSign = 3;
				cancerImage.setAlpha(255);
			} else {
				cancerImage.setAlpha(127);
			}
			if (getString(R.string.leo_sign).equals(sign)){
				numberOfSign = 4;
				leoImage.setAlpha(255);
			} else {
				leoImage.setAlpha(127);
			}
			if (getString(R.string.virgo_sign).equals(sign)){
				numberOfSign = 5;
				virgoImage.setAlpha(255);
			} else {
				virgoImage.setAlpha(127);
			}
			if (getString(R.string.scorpio_sign).equals(sign)){
				numberOfSign = 7;
				scorpioImage.setAlpha(255);
			} else {
				scorpioImage.setAlpha(127);
			}
			if (getString(R.string.sagittarius_sign).equals(sign)) {
				numberOfSign = 8;
			    sagittariusImage.setAlpha(255);
			} else {
				sagittariusImage.setAlpha(127);
			}
			if (getString(R.string.capricorn_sign).equals(sign)){
				numberOfSign = 9;
				capricornImage.setAlpha(255);
			} else {
				capricornImage.setAlpha(127);
			}
			if (getString(R.string.aquarius_sign).equals(sign)) {
				numberOfSign = 10;
				aquariusImage.setAlpha(255);
			} else {
				aquariusImage.setAlpha(127);
			}
			if (getString(R.string.pisces_sign).equals(sign)) {
				numberOfSign = 11;
				piscesImage.setAlpha(255);
			} else {
				piscesImage.setAlpha(127);
			}
	}

	/**
	 * Sets up the day, week and year bar. Labels are HTML rendered in transparent WebViews, and
	 * taps are handled by the surrounding day_button, week_button and year_button containers.
	 */
	private void initTypePanel() {
		WebView dayWeb = (WebView) findViewById(R.id.webview_day);
		WebView weekWeb = (WebView) findViewById(R.id.webview_week);
		WebView yearWeb = (WebView) findViewById(R.id.webview_year);
		
		WebViewUtils.transpareWebView(dayWeb);
		WebViewUtils.transpareWebView(weekWeb);
		WebViewUtils.transpareWebView(yearWeb);

		String day = HtmlUtils.generateHtmlForButtons(getResources().getString(R.string.horoscope_day));
		String week = HtmlUtils.generateHtmlForButtons(getResources().getString(R.string.horoscope_week));
		String year = HtmlUtils.generateHtmlForButtons(getResources().getString(R.string.horoscope_year));

		dayWeb.setClickable(false);
		weekWeb.setClickable(false);
		yearWeb.setClickable(false);

		// The label pages are loaded with a web base URL and an empty history URL, which the
		// labels do not depend on.
		dayWeb.loadDataWithBaseURL("http://google.com/", day, "text/html", "UTF-8", "");
		weekWeb.loadDataWithBaseURL("http://google.com/", week, "text/html", "UTF-8", "");
		yearWeb.loadDataWithBaseURL("http://google.com/", year, "text/html", "UTF-8", "");
		
		final ImageView dayImage = (ImageView) findViewById(R.id.image_day);
		final ImageView weekImage = (ImageView) findViewById(R.id.image_week);
		final ImageView yearImage = (ImageView) findViewById(R.id.image_year);

		dayImage.setClickable(true);
		weekImage.setClickable(true);
		yearImage.setClickable(true);
		
		// Two shared drawables are swapped between the three images, so exactly one image shows
		// the pressed state after any tap.
		final Drawable buttonPressed = getResources().getDrawable(R.drawable.horoscope_type_bar_pressed);
		final Drawable buttonNotPressed = getResources().getDrawable(R.drawable.horoscope_type_bar_not_pressed);
			
		findViewById(R.id.day_button).setClickable(true);
		findViewById(R.id.day_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeOfHoroscope = "day";

				dayImage.setImageDrawable(buttonPressed);
				weekImage.setImageDrawable(buttonNotPressed);
				yearImage.setImageDrawable(buttonNotPressed);
				
				initHoroscope();		
			}
		});
		
		findViewById(R.id.week_button).setClickable(true);
		findViewById(R.id.week_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeOfHoroscope = "week";

				dayImage.setImageDrawable(buttonNotPressed);
				weekImage.setImageDrawable(buttonPressed);
				yearImage.setImageDrawable(buttonNotPressed);
				
				initHoroscope();
			}
		});

		findViewById(R.id.year_button).setClickable(true);
		findViewById(R.id.year_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				typeOfHoroscope = "year";
				
				dayImage.setImageDrawable(buttonNotPressed);
				weekImage.setImageDrawable(buttonNotPressed);
				yearImage.setImageDrawable(buttonPressed);

				initHoroscope();
			}
		});
	}
	
	/**
	 * Refreshes the highlight, shows the progress bar, and starts an asynchronous request for the
	 * current period. The callback delivers its result or error back on the UI thread.
	 */
	private void initHoroscope() {
		changeAlphaInHoroscopeImage();
		
		getProgressBar().setVisibility(View.VISIBLE);
		// Captures the period at request time, so a slower reply for an earlier tap can be
		// recognised when it arrives.
		final String requestedType = typeOfHoroscope;

		ListAsyncCallback<EmptySingleEntity, Horoscope> callback = new ListAsyncCallback<EmptySingleEntity, Horoscope>(emptySingleEntity, horoscope) {
			
			@Override
			public void onResult(EmptySingleEntity single, final List<Horoscope> list) {
				handler.post( new Runnable() {
						
					@Override
					public void run() {
						// A reply for a period no longer chosen is dropped; the chosen one's follows.
						if (!requestedType.equals(typeOfHoroscope))
							return;
						// Takes the first entry whose sign name equals the current sign. The
						// progress bar is hidden only when such an entry is found and shown.
						for(int i=0; i<list.size(); i++) {
							if(list.get(i).getSignName().equals(sign)) {
								horoscope = list.get(i);
								String signCaption = horoscope.getSignCaption();
								// Uses the sign name as the heading when the entry has no caption.
								if (signCaption == null) {
									signCaption = horoscope.getSignName();
								}
								String description = HtmlUtils.generateHtmlForHoroscope(signCaption, generateDateString(), horoscope.getDescription());
								description = addJavascript(description);
								// The asset base URL lets the injected snippet load its image from
								// the app's assets.
								webDescription.loadDataWithBaseURL("file:///android_asset/", description, "text/html", "UTF-8", null);
								
								getProgressBar().setVisibility(View.GONE);
								break;
							}
						}
					}
				});
			}
				
			// Any failure hides the spinner and shows a one-button dialog that just dismisses. The
			// error is also logged with the package name as tag.
			@Override
			public void onError(String message, Throwable throwable) {
				handler.post( new Runnable() {
						
					@Override
					public void run() {
						getProgressBar().setVisibility(View.GONE);
						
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
				Log.e(getPackageName(), "Can't receive horoscope data", throwable);
			}
		};
	    
		NorvazoHttpUtils.getHoroscope(callback, typeOfHoroscope);
	}

	/**
	 * Inserts the javaScript snippet just before the first "</body>". For example,
	 * "<body>X</body>" becomes "<body>X" + snippet + "</body>". A page with no closing body tag is
	 * returned unchanged, without the button.
	 */
	private String addJavascript(String description) {
		String response = description;
		
		int positionEndBody = description.indexOf("</body>");
		if (positionEndBody != -1) {
			String beforeBody = description.substring(0, positionEndBody);
			String afterBody = description.substring(positionEndBody);
			beforeBody = beforeBody + javaScript;
			response = beforeBody + afterBody;
		}
		return response;
	}

	/**
	 * Looks the bar up lazily and hides it on the first lookup, then returns the cached view.
	 */
	private ProgressBar getProgressBar() {
		if(progressBar == null) {
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			progressBar.setVisibility(View.GONE);
		}
		return progressBar;
	}
	
	/**
	 * Each of the twelve tiles stores its sign string from resources in the field and in
	 * preferences, then reloads. The reload also moves the highlight through
	 * changeAlphaInHoroscopeImage. The strip is not re-scrolled.
	 */
	private void initializeSigns() {
		LinearLayout signAries = (LinearLayout) findViewById(R.id.sign_aries);
		signAries.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.aries_sign);
			    PreferencesUtils.putSign(sign, context);
			    initHoroscope();
			}
		});
		
		LinearLayout signTaurus = (LinearLayout) findViewById(R.id.sign_taurus);
		signTaurus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.taurus_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signGemini = (LinearLayout) findViewById(R.id.sign_gemini);
		signGemini.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.gemini_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signCancer = (LinearLayout) findViewById(R.id.sign_cancer);
		signCancer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.cancer_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signLeo = (LinearLayout) findViewById(R.id.sign_leo);
		signLeo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.leo_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signVirgo = (LinearLayout) findViewById(R.id.sign_virgo);
		signVirgo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.virgo_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signLibra = (LinearLayout) findViewById(R.id.sign_libra);
		signLibra.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.libra_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signScorpio = (LinearLayout) findViewById(R.id.sign_scorpio);
		signScorpio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.scorpio_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signSagittarius = (LinearLayout) findViewById(R.id.sign_sagittarius);
		signSagittarius.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.sagittarius_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signCapricorn = (LinearLayout) findViewById(R.id.sign_capricorn);
		signCapricorn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.capricorn_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signAquarius = (LinearLayout) findViewById(R.id.sign_aquarius);
		signAquarius.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.aquarius_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
		
		LinearLayout signPisces = (LinearLayout) findViewById(R.id.sign_pisces);
		signPisces.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sign = getString(R.string.pisces_sign);
				PreferencesUtils.putSign(sign, context);
				initHoroscope();
			}
		});
	}
	
	/**
	 * Builds the caption shown under the heading. An unrecognised period yields an empty string.
	 */
	private String generateDateString() {
		String response = "";
	
		Calendar calendar = Calendar.getInstance();
		if (typeOfHoroscope.equals("day")) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts from 0, hence the +1. Day and month are zero-padded, so day 5
			// of month index 2 gives "05/03/" followed by the four-digit year.
			int month = calendar.get(Calendar.MONTH) + 1;
			int year = calendar.get(Calendar.YEAR);
			
			String date = "";
			if (day < 10) {
				date += "0";
			}
			date += day + "/";
			if (month < 10) {
				date += "0";
			}
			date += month + "/";
			date += year;
			
			response = "" + date + " " + getResources().getString(R.string.horoscope_day);
		} else if (typeOfHoroscope.equals("week")) {
			// Moves back to Monday of the current week. Calendar.SUNDAY is 1 and MONDAY is 2, so
			// Thursday (5) shifts by 2 - 5 = -3. Sunday would shift forward one day, so it goes
			// back 6 days instead, which makes every week run Monday to Sunday.
			int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
			if (currentDay == Calendar.SUNDAY) {
				calendar.add(Calendar.DAY_OF_YEAR, -6);
			} else {
				// add on DAY_OF_YEAR rolls over month and year boundaries, so a week that starts
				// in the previous month or year is still dated correctly.
				calendar.add(Calendar.DAY_OF_YEAR, Calendar.MONDAY - currentDay);
			}
			
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH) + 1;
			int year = calendar.get(Calendar.YEAR);
			
			String date = "";
			if (day < 10) {
				date += "0";
			}
			date += day + "/";
			if (month < 10) {
				date += "0";
			}
			date += month + "/";
			date += year;
			
			// end
			calendar.add(Calendar.DAY_OF_YEAR, 6);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			month = calendar.get(Calendar.MONTH) + 1;
			year = calendar.get(Calendar.YEAR);
			
			String dateEnd = "";
			if (day < 10) {
				dateEnd += "0";
			}
			dateEnd += day + "/";
			if (month < 10) {
				dateEnd += "0";
			}
			dateEnd += month + "/";
			dateEnd += year;
			
			response = "" + date + "-" + dateEnd + " " +  getResources().getString(R.string.horoscope_week);
		} else if (typeOfHoroscope.equals("year")) {
			// The year caption is just the current year followed by the localized year label.
			int year = calendar.get(Calendar.YEAR);
			response = "" + year + " " + getResources().getString(R.string.horoscope_year);
		}
		return response;
	}
    
}
