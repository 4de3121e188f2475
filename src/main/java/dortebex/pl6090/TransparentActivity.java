/*
 * Shows an incoming notification as an OK/Cancel dialog built from three string extras: a title, a
 * message and a target screen name. OK dismisses the dialog, opens the screen whose name matches
 * "Horoscope", "Daily" or "LuckyDay", and finishes. Cancel only dismisses and finishes.
 */
package dortebex.pl6090;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class TransparentActivity extends BaseActivity {

	 	/**
	 	 * Keeps this activity so the anonymous click listeners can build intents against it.
	 	 */
	 	private Context context;
	 	private AlertDialog messageBox;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        context = this;
	        
	        Intent intent = getIntent();
	        String name = intent.getStringExtra("notification.901.name");
	        String text = intent.getStringExtra("notification.901.text");
	        // Final so the OK listener can read it later. For "Daily", for example, the OK handler
	        // sets DailyActivity as the intent's class and starts it.
	        final String activityName = intent.getStringExtra("notification.901.activityName");

	        messageBox = new AlertDialog.Builder(this).create();
	        messageBox.setTitle(name);
	        messageBox.setMessage(text);

	        // Setup the buttons
	        messageBox.setButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog,
	                    int which) {
	                dialog.dismiss();
	                Intent intent = new Intent();
	                
	                if (activityName.equals("Horoscope")) {
						intent.setClass(context, HoroscopeActivity.class);
	                } 
	                
	                if (activityName.equals("Daily")) {
						intent.setClass(context, DailyActivity.class);
	                } 
	                
	                if (activityName.equals("LuckyDay")) {
						intent.setClass(context, LuckyDayActivity.class);
	                } 
	                
	                
	                startActivity(intent);
					
					finish();
	            }
	        });

	        messageBox.setButton2("Cancel", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog,
	                    int which) {

	                dialog.dismiss();
	                finish();
	            }
	        });

	        messageBox.show();
	        
	    } 
	    
	    @Override
	    protected void onStop() {
	    	// Closes the dialog whenever the activity stops, including the stop that follows
	    	// either button's finish().
	    	messageBox.dismiss();
	    	super.onStop();
	    }
	    
	    
}
