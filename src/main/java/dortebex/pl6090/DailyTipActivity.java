/*
 * Daily tip screen, built like the daily screen. It reuses daily_layout, loads the tip title and
 * subtitle from string resources into transparent web views as HTML, opens the tab bar on the MORE
 * tab, and sets up the share, call and questions panels. NorvazoHttpUtils.getDailyTip fetches the
 * tip through a callback built around an empty DailyTip. onResult hides the progress bar and
 * renders the tip's title and description into quoteWebView; onError shows a one-button error
 * dialog. onStart logs the DailyTipPage view to Flurry and Google Analytics.
 */
package dortebex.pl6090;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.api.DailyTip;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.SingleAsyncCallback;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

public class DailyTipActivity extends BaseActivity {

    /**
     * Main-thread handler created in onCreate; both callbacks post their UI work through it.
     */
    private Handler handler;
    private QuestionsController questionsController;
    private ShareView shareView = new ShareView();
    private ProgressBar progressBar;
    /**
     * Holds this activity so the anonymous callback classes can reach it.
     */
    private Context context;
    private DailyTip dailyTip;
    private WebView subtitleWebView;
    private CallPanelView callPanelView = new CallPanelView();
    private WebView quoteWebView;
    private WebView titleWebView;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryUtils.logEvent("DailyTipPage");
        EasyTracker.getTracker().trackView("DailyTipPage");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_layout);
        context = this;
        // Uses initFromNotBaseActivity for the tab bar, as the daily screen does, with MORE as the
        // selected tab.
        TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
        shareView.init(this);
        callPanelView.init(this);

        dailyTip = new DailyTip();

        titleWebView = (WebView) findViewById(R.id.title);
        subtitleWebView = (WebView)findViewById(R.id.subtitle);

        WebViewUtils.transpareWebView(titleWebView);
        // The title uses the index header markup and the subtitle the dreams subtitle markup, as
        // on the daily screen, but with the tip strings.
        titleWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForIndexFirst(getResources().getString(R.string.daily_tip_title)), "text/html", "UTF-8", "");

        WebViewUtils.transpareWebView(subtitleWebView);
        subtitleWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForDreamsSubtitle(getResources().getString(R.string.daily_tip_subtitle)), "text/html", "UTF-8", "");

        handler = new Handler();

        quoteWebView = (WebView)findViewById(R.id.description);
        WebViewUtils.transpareWebView(quoteWebView);
        questionsController = new QuestionsController(this, new Handler(), (WebView)findViewById(R.id.questions_content));
        questionsController.initialize();

        NorvazoHttpUtils.getDailyTip(new SingleAsyncCallback<DailyTip>(dailyTip) {

            @Override
            public void onResult(final DailyTip singleEntity) {
                // Hiding the bar is posted to the main thread, while the web views below are
                // updated directly inside the callback.
                handler.post(new Runnable() {
                    public void run() {
                        getProgressBar().setVisibility(ProgressBar.GONE);
                    }
                });

                WebViewUtils.transpareWebView(titleWebView);
                WebViewUtils.transpareWebView(quoteWebView);

                // HtmlUtils.generateHtmlForDailyTip merges the tip's description and title into
                // the page shown in quoteWebView.
                quoteWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForDailyTip(singleEntity.getDescription(), singleEntity.getTitle()), "text/html", "UTF-8", "");
            }

            @Override
            public void onError(final String message, final Throwable e) {

                handler.post(new Runnable() {
                    public void run() {
                        // Fetching the bar hides it on the first lookup, so after an error it ends
                        // up hidden as well.
                        getProgressBar();
                        // Title, text and button label come from the shared error strings; the
                        // button only dismisses the dialog and leaves the screen open.
                        final AlertDialog messageBox = new AlertDialog.Builder(context).create();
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
            }

        });

    }



    /**
     * Finds and caches the bar lazily and hides it on the first lookup, so both the result path
     * and the error path leave it GONE.
     */
    private ProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = (ProgressBar)findViewById(R.id.progress_bar);
            progressBar.setVisibility(ProgressBar.GONE);
        }
        return progressBar;
    }
}
