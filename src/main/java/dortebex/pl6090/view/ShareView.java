/*
 * Sets up the sharing buttons on the given activity. A Facebook button opens a feed dialog with a
 * fixed name and link, and an email button passes a subject and HTML body to any app that accepts
 * ACTION_SEND. Each click is first logged to Flurry and Google Analytics. Buttons missing from the
 * layout are skipped.
 */
package dortebex.pl6090.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.facebook.SampleDialogListener;
import com.facebook.android.Facebook;
import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.R;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HebrewButtonLayout;

public class ShareView{
	
	/**
	 * Static, so one Facebook object is shared by every ShareView and by any other code that uses
	 * this field.
	 */
	public static Facebook facebook =  new Facebook("YOUR_FACEBOOK_APP_ID");

	private HebrewButtonLayout facebookButton;
	private Button emailButton;
	
	public void init(final Activity activityContext){
		
		facebookButton = (HebrewButtonLayout)activityContext.findViewById(R.id.facebook);
		emailButton = (Button)activityContext.findViewById(R.id.share_email);
		
		if (facebookButton != null  ){
			facebookButton.setButtonBackground(R.drawable.facebook_button_bg);
			facebookButton.setButtonTitle(R.drawable.facebook_button_title);
			facebookButton.setButtonClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
                    FlurryUtils.logEvent("FacebookClicked");
                    EasyTracker.getTracker().trackEvent("Clicks", "Button", "FacebookClicked", null);
		    		// The feed dialog reads the post's title from "name" and its target from
		    		// "link".
		    		Bundle params = new Bundle();
					params.putString("name", "pobrać aplikację Horoskop");
					params.putString("link", "http://www.share-link.example/");
					facebook.dialog(activityContext, "feed", params , new SampleDialogListener());
		    	}
		    });
		}
		
		if (emailButton != null){
			// setTextSize(float) takes scaled pixels, so this is 10sp; a null typeface with BOLD
			// gives the default font in bold.
			emailButton.setTextSize(10);
			emailButton.setTypeface(null, Typeface.BOLD);

			emailButton.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
                    FlurryUtils.logEvent("shareWithEmailButtonClicked");
                    EasyTracker.getTracker().trackEvent("Clicks", "Button", "ShareWithEmailButtonClicked", null);

		    		Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/html");
					i.putExtra(Intent.EXTRA_SUBJECT, activityContext.getString(R.string.emailSubject));
					// Html.fromHtml turns the string's markup into styled text before it is put
					// into the extra.
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(activityContext.getString(R.string.emailText)));
					activityContext.startActivity(i);
		    	}
		    });
		}
	}
}
