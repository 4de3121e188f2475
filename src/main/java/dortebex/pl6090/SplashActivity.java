/*
 * Entry screen. It registers every notification, turns on all log levels, shows the splash layout
 * and saves a fresh default deck to preferences, then opens IntroActivity after a delay. The saved
 * deck has the same shape TarotActivity builds when preferences hold fewer than two cards.
 */
package dortebex.pl6090;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dortebex.pl6090.logging.LogFactory;
import dortebex.pl6090.utils.PreferencesUtils;
import dortebex.pl6090.utils.notifications.NotificationCreator;
import dortebex.pl6090.view.Card;

public class SplashActivity extends BaseActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        NotificationCreator notificationCreator = new NotificationCreator(this);
        notificationCreator.registerAllNotifications();

        LogFactory.setLogLevel(LogFactory.LEVEL_ALL);
        this.setContentView(R.layout.splash_layout);
        context = this;

        // 56 cards: indices 0 to 54 are built with false and only index 55, the last, with true.
        // Saving it on every launch overwrites any deck stored earlier.
        List<Card> list = new ArrayList<Card>();
        for (int i = 0; i < 56; i++) {
            Card card = new Card(false);
            if (i == 55) {
                card = new Card(true);
            }
            list.add(card);
        }
        PreferencesUtils.putCards(list, this);

        // After 2000 ms, IntroActivity is opened and the splash is finished, so Back does not
        // return here. The task runs on the Timer's own thread, which it then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(context, IntroActivity.class);
                intent.putExtra("mistikanim.typeOfActivity", IntroActivity.class.getSimpleName());
                startActivity(intent);
                finish();
                timer.cancel();
            }
        }, 2000);
    }
}
