/*
 * Tarot screen. onCreate selects the TAROT tab, starts the questions controller and loads the deck
 * from preferences. If fewer than two cards are stored, it builds and saves a 56-card default
 * instead. It then fetches CardInfo asynchronously. On a result it downloads the card image on the
 * callback's thread and posts the creation of CardController, which receives the views, deck and
 * data, to the UI thread. On an error it shows a dialog. Any returning child activity makes
 * onActivityResult restart the screen, which re-reads the deck and fetches again.
 */
package dortebex.pl6090;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import dortebex.pl6090.api.CardInfo;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.CardController;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.logging.LogFactory;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.ImageUtils;
import dortebex.pl6090.utils.PreferencesUtils;
import dortebex.pl6090.utils.SingleAsyncCallback;
import dortebex.pl6090.view.Card;

public class TarotActivity extends BaseActivity {
    private QuestionsController questionsController;
    /**
     * A public, mutable static. onActivityResult here ignores requestCode, so any request code
     * leads to the same restart.
     */
    public static int REQUEST_CODE_FOR_CARD = 45;

    private CardInfo cardInfo = new CardInfo();

    @Override
    protected void onStart() {
        super.onStart();
        FlurryUtils.logEvent("TarotPage");
        EasyTracker.getTracker().trackView("TarotPage");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so logging is fully on during the base class's setup.
        LogFactory.setLogLevel(LogFactory.LEVEL_ALL);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tarot_layout);

        questionsController = new QuestionsController(this, new Handler(), (WebView) this.findViewById(R.id.questions_content));
        questionsController.initialize();
        TabBarController.init(this, TabBarCommands.TAROT.toString());

        final ScrollView scrollView = (ScrollView) findViewById(R.id.card_scroll_view);
        final Handler handler = new Handler();
        final ImageView openedImage = (ImageView) findViewById(R.id.opened_card_image_view);
        final Drawable backCard = this.getResources().getDrawable(R.drawable.card);
        final ImageView darkBackground = (ImageView) findViewById(R.id.opened_card_bg_image_view);
        // Same default deck as SplashActivity: 56 cards, and only the last one is built with true.
        List<Card> list = new ArrayList<Card>();
        for (int i = 0; i < 56; i++) {
            Card card = new Card(false);
            if (i == 55) {
                card = new Card(true);
            }
            list.add(card);
        }
        final List<Card> listFinal;
        // A stored list of size 0 or 1 is replaced: for size 1, the 56-card default is saved and
        // used. With two or more cards, the else branch reads preferences a second time to get the
        // list it uses.
        if (PreferencesUtils.getCards(this).size() < 2) {
            listFinal = list;
            PreferencesUtils.putCards(listFinal, this);
        } else {
            listFinal = PreferencesUtils.getCards(this);
        }
        // Captured so the anonymous callback and Runnables can pass the activity to CardController
        // and AlertDialog.Builder.
        final Activity activity = this;

        NorvazoHttpUtils.getCardInfo(new SingleAsyncCallback<CardInfo>(cardInfo) {

            @Override
            public void onResult(CardInfo singleEntity) {
                // Replaces the field with the delivered entity, so the Runnable below reads the
                // fetched info.
                cardInfo = singleEntity;
                String openedCardImageUrl = cardInfo.getImageUrl();
                LogFactory.get().e(TarotActivity.class, openedCardImageUrl);
                // The bitmap download runs on whichever thread calls onResult, before any UI work
                // is posted, and the result is held in a final local for the Runnable.
                final Bitmap image = ImageUtils.getImageBitmap(openedCardImageUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String headerString = getResources().getString(R.string.tarot_header_2);
                        // Every view, the deck, the back-of-card drawable, the handler, the bitmap
                        // and the card info go to CardController, which is built and initialized
                        // on the UI thread.
                        CardController cardController = new CardController(scrollView, activity, openedImage, listFinal, headerString, backCard, handler, image, cardInfo, darkBackground);
                        cardController.initialize();
                        // Hides the progress bar only after the controller has been initialized.
                        TarotActivity.this.getProgressBar();
                    }
                });
            }

            @Override
            public void onError(String url, Throwable e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TarotActivity.this.getProgressBar();
                        AlertDialog messageBox = new AlertDialog.Builder(activity).create();
                        messageBox.setTitle(activity.getString(R.string.error_dialog_title));
                        messageBox.setMessage(activity.getString(R.string.error_dialog_text));
                        messageBox.setButton(activity.getString(R.string.error_dialog_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        messageBox.show();
                    }
                });
                // The error is logged on the calling thread right after the dialog is posted.
                LogFactory.get().e(TarotActivity.class, "**********************************", e);
            }
        });



    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getIntent returns the Intent that started this activity. Finishing and starting it again
        // rebuilds the screen, whatever requestCode and resultCode were.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private ProgressBar progressBar;

    /**
     * Looks up and hides the progress bar on the first call only. Later calls return the cached
     * view unchanged.
     */
    private ProgressBar getProgressBar() {
        if(this.progressBar == null) {
            this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
            this.progressBar.setVisibility(View.GONE);
        }

        return progressBar;
    }
}
