/*
 * Builds the intro menu screen. onCreate loads the title page into a transparent web view, and
 * each insertMenuButton call appends one styled button to intro_menu_layout, so the buttons stack
 * in the order of the calls. A button's click either starts the screen chosen for its tag or, when
 * no screen was chosen, goes to callNow. When it starts a screen, it passes the target's simple
 * class name and, for the numerology tags, a numerology type as extras. insertMenuButton relies on
 * onCreate having set intro_layout first, since it looks up intro_menu_layout in it.
 */
package dortebex.pl6090;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;

import dortebex.pl6090.utils.ConfigManager;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.WebViewUtils;

/**
 * Base screen of the intro menu. Subclasses call insertMenuButton once per entry, and the buttons
 * appear in the order of the calls.
 */
public class IntroActivityBase extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_layout);

		WebView title = (WebView) findViewById(R.id.intro_title);
		WebViewUtils.transpareWebView(title);
		// The page is given as a string with a base URL, so relative references in the generated
		// HTML have something to resolve against.
		title.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForIntro(getString(R.string.intro_title),
				getString(R.string.intro_title_description)), "text/html", "UTF-8", "");
	}

	/**
	 * Adds one button for a tag; its word is the tag's intro_* string. Each tag opens its screen,
	 * and call_now places the call. The flag picks the purple background.
	 */
	protected void insertMenuButton(String tag, boolean purple) {
		int title;
		// Stays null for call_now and for any tag not matched below; the click handler treats a
		// null target as a request to call.
		Class<?> target = null;
		// Only the three numerology tags set this; it becomes the value of the
		// numerologyActivity.typeOfNumerology extra: two_dates, name or date.
		String typeOfNumerology = null;
		if (tag.equals("horoscope")) {
			title = R.string.intro_horoscope;
			target = HoroscopeActivity.class;
		} else if (tag.equals("daily_tip")) {
			title = R.string.intro_daily_tip;
			target = DailyTipActivity.class;
		} else if (tag.equals("numerology")) {
			title = R.string.intro_numerology;
			target = NumerologyActivity.class;
			typeOfNumerology = "two_dates";
		} else if (tag.equals("numerology_name")) {
			title = R.string.intro_numerology_name;
			target = NumerologyActivity.class;
			typeOfNumerology = "name";
		} else if (tag.equals("numerology_personal")) {
			title = R.string.intro_numerology_personal;
			target = NumerologyActivity.class;
			typeOfNumerology = "date";
		} else if (tag.equals("tarot")) {
			title = R.string.intro_tarot;
			target = TarotActivity.class;
		} else if (tag.equals("dreams")) {
			title = R.string.intro_dreams;
			target = DreamsActivity.class;
		} else if (tag.equals("lucky_day")) {
			title = R.string.intro_luckydays;
			target = LuckyDayActivity.class;
		} else if (tag.equals("daily")) {
			title = R.string.intro_daily;
			target = DailyActivity.class;
		} else if (tag.equals("additional_surprises")) {
			title = R.string.intro_additional_surprises;
			target = MoreActivity.class;
		} else {
			// call_now
			title = R.string.intro_call_now;
		}

		Button button = new Button(this);
		button.setText(title);
		button.setTextColor(Color.WHITE);
		// The size is given in raw pixels because getDimension already converts the dimen resource
		// to pixels; the default unit, sp, would scale it a second time.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.intro_button_textsize));
		button.setBackgroundResource(purple ? R.drawable.purple_button : R.drawable.intro_button);
		button.setPadding((int) getResources().getDimension(R.dimen.intro_button_padding_left), 0,
				(int) getResources().getDimension(R.dimen.intro_button_padding_right), 0);

		// Copied to final locals so that the anonymous listener can capture them.
		final Class<?> finalTarget = target;
		final String finalTypeOfNumerology = typeOfNumerology;
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (finalTarget == null) {
					callNow();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(IntroActivityBase.this, finalTarget);
				// The extra carries the target's simple class name, for example "TarotActivity"
				// for the tarot tag.
				intent.putExtra("mistikanim.typeOfActivity", finalTarget.getSimpleName());
				if (finalTypeOfNumerology != null)
					intent.putExtra("numerologyActivity.typeOfNumerology", finalTypeOfNumerology);
				startActivity(intent);
			}
		});

		// Buttons are full width with a fixed height; the height and the margins come from dimen
		// resources, truncated to int pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.intro_button_height));
		params.setMargins((int) getResources().getDimension(R.dimen.intro_button_margin_left),
				(int) getResources().getDimension(R.dimen.intro_button_margin_top),
				(int) getResources().getDimension(R.dimen.intro_button_margin_right),
				(int) getResources().getDimension(R.dimen.intro_button_margin_bottom));
		((LinearLayout) findViewById(R.id.intro_menu_layout)).addView(button, params);
	}

	/**
	 * Calls the main number as the call panel does, or shows the no-telephony message.
	 */
	private void callNow() {
		// A device without telephony gets the configured message in a dialog instead of a call
		// intent.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			// The tracking event is sent only when a call is about to be placed.
			AppsFlyerLib.sendTrackingWithEvent(this, "purchase", "");
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// getMainPhoneNumber returns a tel: URI, so it parses directly into the ACTION_CALL
			// data.
			callIntent.setData(Uri.parse(ConfigManager.getInstance(this).getMainPhoneNumber()));
			startActivity(callIntent);
		} else {
			AlertDialog messageBox = new AlertDialog.Builder(this).create();
			messageBox.setMessage(ConfigManager.getInstance(this).getTabletTextMessageForMainPhone());
			// The dialog's only button just dismisses it.
			messageBox.setButton("901", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			messageBox.show();
		}
	}
}
