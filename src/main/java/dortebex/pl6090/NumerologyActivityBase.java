/*
 * Drives a numerology screen that shows one of three input forms (two dates, a first and last
 * name, or a single date), chosen by a string extra read in onCreate. It sends the entered values
 * to getNumerology as parallel key and value arrays whose first pair is "kind", then swaps the
 * form for a WebView holding the returned description. The form container (checker) and the result
 * container (details) are toggled against each other: a request hides the form, a result shows
 * details with a back button, and an error or the back button brings the form back. While a result
 * is shown, a Timer polls the description's scroll position to show or hide the share panel;
 * timerIsNeeded lets onResume restart the polling that onPause stops. Network callbacks and timer
 * ticks reach the views only through the Handler created in onCreate.
 */
package dortebex.pl6090;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norvazo.datepicker.DatePicker;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

import dortebex.pl6090.api.NumerologyDetails;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.logging.LogFactory;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HebrewButtonLayout;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.SingleAsyncCallback;
import dortebex.pl6090.utils.StringUtils;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

/**
 * View fields are filled in onCreate after setContentView. The six twoDates strings start empty
 * and are set only by the date dialogs' OK buttons, so an empty one means that date has not been
 * picked yet.
 */
public class NumerologyActivityBase extends BaseActivity {
	
	private QuestionsController questionsController;
	
	private LinearLayout twoDatesLayout;
	private LinearLayout nameLayout;
	private LinearLayout dateLayout;
	/**
	 * Holds the input form; it is hidden while a request runs or a result is shown, and made
	 * visible again on error or by the back button.
	 */
	private LinearLayout checker;
	/**
	 * Holds the description WebView and the share panel; it starts hidden and is shown only by
	 * openDescription.
	 */
	private LinearLayout details;
	/**
	 * Shown only together with a result; its click listener is set in openDescription and returns
	 * to the form.
	 */
	private HebrewButtonLayout backButton;
	
	/**
	 * Date parts as strings with the month already one-based; the GO handler of the two-dates form
	 * sends nothing while any of these six is still empty.
	 */
	private String twoDatesFirstDay = "";
	private String twoDatesFirstMonth = "";
	private String twoDatesFirstYear = "";
	private String twoDatesSecondDay = "";
	private String twoDatesSecondMonth = "";
	private String twoDatesSecondYear = "";
	
	/**
	 * Only "two_dates", "name" or "date" show a form; any other value, or null when the extra is
	 * absent, leaves all three form layouts hidden and the upper panel unset.
	 */
	private String typeOfNumerology;
	
	/**
	 * Set when a result is opened and cleared by the back button, so it is true exactly while a
	 * result is meant to be on screen.
	 */
	private boolean timerIsNeeded = false;
	
	/**
	 * Initialized with this activity in onCreate.
	 */
	private CallPanelView callPanelView = new CallPanelView();
	
	private ProgressBar progressBar;
	
	private ShareView shareView = new ShareView();
	
	/**
	 * The same instance is handed to every SingleAsyncCallback created in this class.
	 */
	private NumerologyDetails numerologyDetails = new NumerologyDetails();
	
	private WebView descriptionView;
	
	/**
	 * This and activity both refer to this activity; they are assigned before initMainView, whose
	 * listeners and dialogs read them.
	 */
	private Context context;
	
	/**
	 * Created in onCreate, so runnables posted to it run on the thread that created the activity;
	 * timer ticks and network callbacks depend on it for every view change.
	 */
	private Handler handler;
	
	private Activity activity;
	
	/**
	 * Non-null only while scroll polling runs; destroyTimer cancels it and sets it back to null.
	 */
	private Timer shareTimer;
	@Override
	protected void onStart() {
		// Each start of the activity records one page view event with both analytics libraries.
		super.onStart();
		FlurryUtils.logEvent("NumerologyPage");
		EasyTracker.getTracker().trackView("NumerologyPage");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numerology_layout);
		backButton = (HebrewButtonLayout)findViewById(R.id.back_button);
		// The questions WebView gets its own controller and Handler, separate from the handler
		// field set below.
		questionsController = new QuestionsController(this, new Handler(), (WebView) findViewById(R.id.questions_content));
		questionsController.initialize();
		
		activity = this;
		context = this;
		handler = new Handler();
		callPanelView.init(this);
		// The progress bar starts hidden and is shown only while a request is being prepared or
		// sent.
		getProgressBar().setVisibility(View.GONE);
		shareView.init(this);
		timerIsNeeded = false;
		destroyTimer();
		// All three form layouts are looked up before initMainView, because it sets the visibility
		// of each of them.
		twoDatesLayout = (LinearLayout) findViewById(R.id.two_dates_container);
		nameLayout = (LinearLayout) findViewById(R.id.name_container);
		dateLayout = (LinearLayout) findViewById(R.id.date_container);
		checker = (LinearLayout) findViewById(R.id.checker);
		details = (LinearLayout)findViewById(R.id.numerology_description_layout);
		details.setVisibility(View.GONE);
		// Must be read before initMainView, which branches on this value.
		typeOfNumerology = getIntent().getStringExtra("numerologyActivity.typeOfNumerology");
		initMainView();
	}
	
	/**
	 * Loads the text as HTML into the transparent, non-clickable panel at the top, with a font
	 * size taken from a string resource; initMainView calls it once for the chosen form.
	 */
	private void initUpperTextPanel(String upperText){
		WebView upperTextWebView = (WebView)findViewById(R.id.upper_text_panel_web_view);
		WebViewUtils.transpareWebView(upperTextWebView);
		upperTextWebView.setClickable(false);
		upperTextWebView.loadDataWithBaseURL("http://google.com/",  HtmlUtils.generateHtmlForNumerologyUpperTextPanel(upperText, getResources().getString(R.string.numerology_upper_text_font_size)), "text/html", "UTF-8", "");
	}
	
	/**
	 * The three checks are independent, so each layout that does not match is set GONE. For
	 * example "name" shows nameLayout and hides the two-dates and date layouts; "two_dates" sets
	 * up the tab bar through init with NUMEROLOGY, while the other two use initFromNotBaseActivity
	 * with MORE.
	 */
	private void initMainView(){
		if ("two_dates".equals(typeOfNumerology)) {
			TabBarController.init(this, TabBarCommands.NUMEROLOGY.toString());
			initUpperTextPanel(getResources().getString(R.string.numerology_two_dates_upper_text));
			initTwoDatesLayout();
			twoDatesLayout.setVisibility(View.VISIBLE);
		} else {
			twoDatesLayout.setVisibility(View.GONE);
		}

		if ("name".equals(typeOfNumerology)) {
			TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
			initUpperTextPanel(getResources().getString(R.string.numerology_name_upper_text));
			initNameLayout();
			nameLayout.setVisibility(View.VISIBLE);
		} else {
			nameLayout.setVisibility(View.GONE);
		}

		if ("date".equals(typeOfNumerology)) {
			TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
			initUpperTextPanel(getResources().getString(R.string.numerology_personal_upper_text));
			initDateLayout();
			dateLayout.setVisibility(View.VISIBLE);
		} else {
			dateLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing when no timer exists; clearing the field lets onPause, the back button and
	 * startScrollTimer call it any number of times.
	 */
	private void destroyTimer(){
		if(shareTimer != null){
			shareTimer.cancel();
			shareTimer = null;
		}
	}
	
	@Override
	protected void onPause() {
		destroyTimer();
		super.onPause();
	}
	
	// Hides the share panel while the description is scrolled down
	private void startScrollTimer(final WebView webView, final LinearLayout shareLayout) {
		// Timer callbacks run on the timer's own thread, so the visibility change is posted to the
		// handler created in onCreate. Polling starts at once and repeats every 200 ms until
		// destroyTimer cancels it; a timer already running is cancelled first.
		destroyTimer();
		shareTimer = new Timer();
		shareTimer.schedule(new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// The threshold is 50 pixels: a scrollY of 51 hides the share panel, 50 or
						// less shows it. INVISIBLE keeps the panel's space in the layout, so the
						// description does not shift.
						if (webView.getScrollY() > 50) {
							shareLayout.setVisibility(View.INVISIBLE);
						} else {
							shareLayout.setVisibility(View.VISIBLE);
						}
					}
				});
			};
		}, 0, 200);
	}
	
	@Override
	protected void onResume() {
		if(timerIsNeeded){
			startScrollTimer((WebView)findViewById(R.id.numerolgy_description), (LinearLayout)findViewById(R.id.socializeDetails));
		}
		super.onResume();
	}
	
	/**
	 * Called from the onResult callbacks of all three forms. All view work is posted to handler;
	 * it hides the progress bar, starts scroll polling, loads head and body as HTML into the
	 * description WebView and shows details with the back button.
	 */
	private void openDescription(final String head, final String body){
		handler.post(new Runnable() {
		@Override
		public void run() {
			getProgressBar().setVisibility(View.GONE);
			details.setVisibility(View.INVISIBLE);
			descriptionView = (WebView)findViewById(R.id.numerolgy_description);
			startScrollTimer(descriptionView, (LinearLayout)findViewById(R.id.socializeDetails));
			// Setting the flag here means a pause and resume while the result is shown restarts
			// polling.
			timerIsNeeded = true;
			WebViewUtils.transpareWebView(descriptionView);
			descriptionView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForNumerologyDescription(head, body), "text/html", "UTF-8", "");
			details.setVisibility(View.VISIBLE);
			backButton.setButtonBackground(R.drawable.back_button_bg);
			backButton.setButtonTitle(R.drawable.back_button_title);
			backButton.setVisibility(View.VISIBLE);
			// Reverses openDescription: polling stops, the flag is cleared so onResume will not
			// restart it, details and the button are hidden and the form is shown again. Field
			// values and the stored dates are kept.
			backButton.setButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					destroyTimer();
					timerIsNeeded = false;
					details.setVisibility(View.GONE);
					checker.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.GONE);
				}
			});
		}
		});
	}
	
	
	/**
	 * Sets up the two-dates form: each field opens a DatePicker dialog on touch, the dialog's OK
	 * stores the parts in the twoDates fields, and GO sends a "coupling" request built from them.
	 */
	private void initTwoDatesLayout(){
		//First header
		final WebView twoDatesFirstHeaderWebView = (WebView)findViewById(R.id.two_dates_first_header);
		twoDatesFirstHeaderWebView.setClickable(false);
		WebViewUtils.transpareWebView(twoDatesFirstHeaderWebView);
		twoDatesFirstHeaderWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(getResources().getString(R.string.numerology_two_dates_first_header)), "text/html", "UTF-8", "");
		
		//Second header
		final WebView twoDatesSecondHeaderWebView = (WebView)findViewById(R.id.two_dates_second_header);
		twoDatesSecondHeaderWebView.setClickable(false);
		WebViewUtils.transpareWebView(twoDatesSecondHeaderWebView);
		twoDatesSecondHeaderWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(getResources().getString(R.string.numerology_two_dates_second_header)), "text/html", "UTF-8", "");
		
		//First element
		final EditText firstElement = (EditText)findViewById(R.id.two_dates_first_element);
		// The field starts with a label text, which is replaced by the picked date.
		firstElement.setText(activity.getResources().getString(R.string.numerology_two_dates_first_element));
		firstElement.setGravity(Gravity.RIGHT);
		
		//Second element
		final EditText secondElement = (EditText)findViewById(R.id.two_dates_second_element);
		secondElement.setText(activity.getResources().getString(R.string.numerology_two_dates_second_element));
		secondElement.setGravity(Gravity.RIGHT);
		
		firstElement.setClickable(true);
		firstElement.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});
		firstElement.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP opens the dialog and consumes the event; other actions return
				// false.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final DatePicker polishDatePicker = new DatePicker(context);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The stored month is getMonth() + 1, so a picker month value of 2
							// with day 5 is stored as "3" and the field text begins "5/3/".
							int day = polishDatePicker.getDayOfMonth();
							int month = polishDatePicker.getMonth();
							int year = polishDatePicker.getYear();
							
							twoDatesFirstDay = Integer.toString(day);
							twoDatesFirstMonth = Integer.toString(month + 1);
							twoDatesFirstYear = Integer.toString(year);

							firstElement.setText(Integer.toString(day) + "/" + Integer.toString(month + 1) + "/" + Integer.toString(year));
						}
					}).setView(polishDatePicker).show();
					return true;
				}
				return false;
			}
		});
		
		// Same dialog flow as the first field, but it fills the twoDatesSecond fields and the
		// second EditText.
		secondElement.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final DatePicker polishDatePicker = new DatePicker(context);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int day = polishDatePicker.getDayOfMonth();
							int month = polishDatePicker.getMonth();
							int year = polishDatePicker.getYear();
							
							twoDatesSecondDay = Integer.toString(day);
							twoDatesSecondMonth = Integer.toString(month + 1);
							twoDatesSecondYear = Integer.toString(year);
							
							secondElement.setText(Integer.toString(day) + "/" + Integer.toString(month + 1) + "/" + Integer.toString(year));
						}
					}).setView(polishDatePicker).show();
					return true;
				}
				return false;
			}
		});
		
		//GO
		final WebView goButtonWebView = (WebView)findViewById(R.id.two_dates_go_webview);
		// The label is drawn by a non-clickable WebView, while taps go to the Button.
		goButtonWebView.setClickable(false);
		WebViewUtils.transpareWebView(goButtonWebView);
		goButtonWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(getResources().getString(R.string.numerology_go_text)), "text/html", "UTF-8", "");
		final Button goButton = (Button)findViewById(R.id.two_dates_go_button);
		goButton.setClickable(true);
		goButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If either date is unpicked, a GO tap does nothing: no progress bar and no
				// request.
				if (!"".equals(twoDatesFirstDay) &&
					!"".equals(twoDatesFirstMonth) &&
					!"".equals(twoDatesFirstYear) &&
					!"".equals(twoDatesSecondDay) &&
					!"".equals(twoDatesSecondMonth) &&
					!"".equals(twoDatesSecondYear)){
					handler.post(new Runnable() {
						@Override
						public void run() {
							getProgressBar().setVisibility(View.VISIBLE);
						}
					});
					// args and vals are parallel: args[i] names the parameter whose value is
					// vals[i], giving seven pairs for this kind.
					String[] args = new String[7];
					String[] vals = new String[7];
					args[0] = "kind";
					vals[0] = "coupling";
					args[1] = "first[day]";
					args[2] = "first[month]";
					args[3] = "first[year]";
					args[4] = "second[day]";
					args[5] = "second[month]";
					args[6] = "second[year]";
					vals[1] = twoDatesFirstDay;
					vals[2] = twoDatesFirstMonth;
					vals[3] = twoDatesFirstYear;
					vals[4] = twoDatesSecondDay;
					vals[5] = twoDatesSecondMonth;
					vals[6] = twoDatesSecondYear;
					
					String heFirst = NumerologyActivityBase.this.getResources().getString(R.string.numerology_two_dates_result_first_header_component);
					String heSecond = NumerologyActivityBase.this.getResources().getString(R.string.numerology_two_dates_result_second_header_component);
					String rtl = NumerologyActivityBase.this.getResources().getString(R.string.rtl_tag);
					// Two lines, each starting with the rtl_tag string: the first holds vals[4],
					// vals[5] and vals[6] joined by dots followed by heFirst, the second holds
					// vals[1] to vals[3] followed by heSecond.
					final String header = rtl + vals[4] + "." + vals[5] + "." + vals[6] + " " + heFirst + "<br>" + rtl + vals[1] + "." + vals[2] + "." + vals[3] + " " + heSecond;
					// Both day strings are checked again with StringUtils.isNotEmpty; if this
					// fails the else branch hides the progress bar and nothing is sent.
					if(StringUtils.isNotEmpty(vals[1]) && StringUtils.isNotEmpty(vals[4])){
						// The form is hidden as soon as the request is sent; on success
						// openDescription replaces it with the result, on error it comes back.
						checker.setVisibility(View.GONE);
						NorvazoHttpUtils.getNumerology(new SingleAsyncCallback<NumerologyDetails>(numerologyDetails) {
							@Override
							public void onResult(NumerologyDetails singleEntity) {
								// Title and description are written to the log before the result
								// is shown.
								LogFactory.get().e(NumerologyActivity.class, singleEntity.getTitle());
								LogFactory.get().e(NumerologyActivity.class, singleEntity.getDescription());
								// header was built before the request and captured as final, so
								// the result shows the dates that were sent.
								openDescription(header, singleEntity.getDescription());
							}
							@Override
							public void onError(String message, Throwable exc) {
								// Runs on handler: the progress bar is hidden and the form shown
								// again before a one-button error dialog appears.
								handler.post(new Runnable() {
									@Override
									public void run() {
										getProgressBar().setVisibility(View.GONE);
										checker.setVisibility(View.VISIBLE);
										AlertDialog dialog = new AlertDialog.Builder(context).create();
										dialog.setTitle(context.getString(R.string.error_dialog_title));
										dialog.setMessage(context.getString(R.string.error_dialog_text));
										dialog.setButton(context.getString(R.string.error_dialog_button),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
										dialog.show();
									}
								});
							}
						},args, vals);
					}else{
						getProgressBar().setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * Looks the bar up on first use and caches it; every caller runs after setContentView in
	 * onCreate.
	 */
	private ProgressBar getProgressBar(){
		if(progressBar == null){
			progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		}
		return progressBar;
	}
	
	/**
	 * Sets up the name form: two EditTexts use their label resources as placeholder text, and GO
	 * sends a "name" request with the typed first and last name.
	 */
	private void initNameLayout(){
		//First header
		final WebView nameFirstHeaderWebView = (WebView)findViewById(R.id.name_first_header);
		nameFirstHeaderWebView.setClickable(false);
		WebViewUtils.transpareWebView(nameFirstHeaderWebView);
		// The header shows the same string resource that the first field uses as its placeholder.
		nameFirstHeaderWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForCardDescription(getResources().getString(R.string.numerology_name_first)), "text/html", "UTF-8", "");
		
		//First element
		final EditText firstElement = (EditText)findViewById(R.id.name_first_element);
		firstElement.setText(activity.getResources().getString(R.string.numerology_name_first));
		firstElement.setGravity(Gravity.RIGHT);
		// On gaining focus, a field holding exactly its label is cleared; on any focus change that
		// finds the field empty, the label is put back. So typed text survives leaving the field,
		// while a field left blank shows its label again.
		firstElement.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && activity.getResources().getString(R.string.numerology_name_first).equals(firstElement.getText().toString())){
					firstElement.setText("");
				} else if ("".equals(firstElement.getText().toString())){
					firstElement.setText(activity.getResources().getString(R.string.numerology_name_first));
				}
			}
		});
		
		//Second element
		final EditText secondElement = (EditText)findViewById(R.id.name_second_element);
		secondElement.setText(activity.getResources().getString(R.string.numerology_name_second));
		secondElement.setGravity(Gravity.RIGHT);
		// Same placeholder behaviour as the first field, using the second label resource.
		secondElement.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && activity.getResources().getString(R.string.numerology_name_second).equals(secondElement.getText().toString())){
					secondElement.setText("");
				} else if ("".equals(secondElement.getText().toString())){
					secondElement.setText(activity.getResources().getString(R.string.numerology_name_second));
				}
			}
		});
		
		//Second header
		final WebView nameSecondHeaderWebView = (WebView)findViewById(R.id.name_second_header);
		nameSecondHeaderWebView.setClickable(false);
		WebViewUtils.transpareWebView(nameSecondHeaderWebView);
		// Shows the same string resource the second field uses as its placeholder.
		nameSecondHeaderWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForCardDescription(getResources().getString(R.string.numerology_name_second)), "text/html", "UTF-8", "");
		
		//GO
		final WebView goButtonWebView = (WebView)findViewById(R.id.name_go_webview);
		goButtonWebView.setClickable(false);
		WebViewUtils.transpareWebView(goButtonWebView);
		goButtonWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(getResources().getString(R.string.numerology_go_text)), "text/html", "UTF-8", "");
		final Button goButton = (Button)findViewById(R.id.name_go_button);
		goButton.setClickable(true);
		goButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap is logged before any checks are made.
				LogFactory.get().e(NumerologyActivity.class, "name go button clicked");
				handler.post(new Runnable() {
					@Override
					public void run() {
						getProgressBar().setVisibility(View.VISIBLE);
					}
				});
				// The values are read from the fields at click time; a field that still holds its
				// label counts as empty.
				String[] args = new String[3];
				String[] vals = new String[3];
				args[0] = "kind";
				vals[0] = "name";
				args[1] = "name[f]";
				args[2] = "name[l]";
				EditText fName = (EditText)findViewById(R.id.name_first_element);
				EditText lName = (EditText)findViewById(R.id.name_second_element);
				vals[1] = fName.getText().toString();
				vals[2] = lName.getText().toString();
				// header is the first and last name joined by one space and captured before the
				// request, so the result shows the names that were sent.
				final String header = vals[1] + " " + vals[2];
				// Both names must be non-empty strings other than the labels before anything is
				// sent. Otherwise the progress bar is hidden again and the form stays visible.
				if(StringUtils.isNotEmpty(vals[1]) && StringUtils.isNotEmpty(vals[2])
						&& !vals[1].equals(getResources().getString(R.string.numerology_name_first))
						&& !vals[2].equals(getResources().getString(R.string.numerology_name_second))){
					// The form is hidden only after validation passes, so a rejected tap leaves it
					// on screen.
					checker.setVisibility(View.GONE);
					NorvazoHttpUtils.getNumerology(new SingleAsyncCallback<NumerologyDetails>(numerologyDetails) {
						@Override
						public void onResult(NumerologyDetails singleEntity) {
							LogFactory.get().e(NumerologyActivity.class, singleEntity.getTitle());
							LogFactory.get().e(NumerologyActivity.class, singleEntity.getDescription());
							// Success goes through openDescription, which hides the progress bar
							// and shows the back button.
							openDescription(header, singleEntity.getDescription());
						}
						@Override
						public void onError(String message, Throwable exc) {
							// Same recovery as the other forms: progress bar hidden, form shown,
							// then a one-button error dialog.
							handler.post(new Runnable() {
								@Override
								public void run() {
									getProgressBar().setVisibility(View.GONE);
									checker.setVisibility(View.VISIBLE);
									AlertDialog dialog = new AlertDialog.Builder(context).create();
									dialog.setTitle(context.getString(R.string.error_dialog_title));
									dialog.setMessage(context.getString(R.string.error_dialog_text));
									dialog.setButton(context.getString(R.string.error_dialog_button),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
									dialog.show();
								}
							});
						}
					},args, vals);
				}else{
					// Posted so it runs after the pending "show" above
					handler.post(new Runnable() {
						@Override
						public void run() {
							getProgressBar().setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Sets up the date form, which uses the DatePicker placed in the layout instead of a dialog.
	 * GO always sends a "birth_date" request; the values come from Integer.toString, so they are
	 * never empty and no check is made.
	 */
	private void initDateLayout(){
		//DatePicker
		final DatePicker datePicker = (DatePicker)findViewById(R.id.date_datepicker);
		
		//GO
		final WebView goButtonWebView = (WebView)findViewById(R.id.date_go_webview);
		goButtonWebView.setClickable(false);
		WebViewUtils.transpareWebView(goButtonWebView);
		goButtonWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(getResources().getString(R.string.numerology_go_text)), "text/html", "UTF-8", "");
		final Button goButton = (Button)findViewById(R.id.date_go_button);
		goButton.setClickable(true);
		goButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Shown through handler, like the other forms, before the request is
						// built.
						getProgressBar().setVisibility(View.VISIBLE);
					}
				});
				String[] args = new String[4];
				String[] vals = new String[4];
				args[0] = "kind";
				vals[0] = "birth_date";
				args[1]="date[day]";
				args[2]="date[month]";
				args[3]="date[year]";
				// d, m and y repeat vals[1] to vals[3] as final locals so onResult can build the
				// header; the month again gets + 1.
				final String d = Integer.toString(datePicker.getDayOfMonth());
				final String m = Integer.toString(datePicker.getMonth()+1);
				final String y = Integer.toString(datePicker.getYear());
				vals[1] = Integer.toString(datePicker.getDayOfMonth());
				vals[2] = Integer.toString(datePicker.getMonth()+1);
				vals[3] = Integer.toString(datePicker.getYear());
				// The form is hidden as soon as the request is sent and comes back only on error
				// or through the back button.
				checker.setVisibility(View.GONE);
				NorvazoHttpUtils.getNumerology(new SingleAsyncCallback<NumerologyDetails>(numerologyDetails) {
					@Override
					public void onResult(NumerologyDetails singleEntity) {
						LogFactory.get().e(NumerologyActivity.class, singleEntity.getTitle());
						LogFactory.get().e(NumerologyActivity.class, singleEntity.getDescription());
						// The head is d/m/y, two spaces, then the returned title; for example day
						// 5 and picker month 2 give "5/3/" followed by the year, two spaces and
						// the title. The other two forms build their head from the input alone.
						openDescription(d + "/" + m + "/" + y + "  " + singleEntity.getTitle(), singleEntity.getDescription());
					}
					@Override
					public void onError(String message, Throwable exc) {
						// The error dialog is built on the handler thread, after the progress bar
						// is hidden and the form shown again. Its only button just dismisses it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								getProgressBar().setVisibility(View.GONE);
								checker.setVisibility(View.VISIBLE);
								AlertDialog dialog = new AlertDialog.Builder(context).create();
								dialog.setTitle(context.getString(R.string.error_dialog_title));
								dialog.setMessage(context.getString(R.string.error_dialog_text));
								dialog.setButton(context.getString(R.string.error_dialog_button),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								dialog.show();
							}
						});
					}
				},args, vals);
			}
		});
	}
}
