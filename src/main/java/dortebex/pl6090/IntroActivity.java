/*
 * Builds the intro menu in a fixed order: the static buttons first, then the rest in an order
 * shuffled on each creation. It also logs a Facebook activation event once, guarded by a flag in
 * private shared preferences.
 */
package dortebex.pl6090;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AppEventsLogger;

import dortebex.pl6090.utils.ArrayUtils;

public class IntroActivity extends IntroActivityBase {
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String[] buttonsTagsStaticPositions = {"horoscope", "daily_tip", "call_now"};
        String[] buttonsTagsRandomPositions = {"numerology", "numerology_name", "numerology_personal", "tarot", "dreams", "lucky_day", "daily", "call_now", "additional_surprises"};
        
        // Shuffled in place before concatenation, so the static buttons always stay at the front.
        ArrayUtils.shuffleArray(buttonsTagsRandomPositions);
        String[] buttonsTagsBoth = ArrayUtils.concatArrays(buttonsTagsStaticPositions, buttonsTagsRandomPositions);
                
        for (String item : buttonsTagsBoth) {
        	insertMenuButton(item, false);
        }
        
        // Facebook API
        SharedPreferences pref = getSharedPreferences("dortebex.pl6090", Context.MODE_PRIVATE);
        // The flag is stored only after the event is flushed. commit writes synchronously, so the
        // event is sent just once per install unless the app data is cleared.
        if (!pref.getBoolean("fbInstallEvent", false)) {
        	AppEventsLogger logger = AppEventsLogger.newLogger(this);
        	logger.logEvent("fb_mobile_activate_app");
        	logger.flush();
        	pref.edit().putBoolean("fbInstallEvent", true).commit();
        }
    }
}
