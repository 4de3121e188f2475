/*
 * Shows one sgula chosen in SgulotActivity. It reads the title and description extras from the
 * launching Intent and renders each into a transparent WebView. It also keeps the MORE tab
 * selected, starts the questions controller and the share and call panels, and logs a page view on
 * every onStart.
 */
package dortebex.pl6090;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

public class SgulotDetailsActivity extends BaseActivity {

    private Intent intent;
    private String title;
    private String description;

    private CallPanelView callPanelView = new CallPanelView();
    private ShareView shareView = new ShareView();
    private QuestionsController questionsController;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryUtils.logEvent("SgulotDetailsPage");
        EasyTracker.getTracker().trackView("SgulotDetailsPage");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgulot_details_layout);
        // Same tab-bar setup as SgulotActivity, so the MORE tab stays current on this screen.
        TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
        questionsController = new QuestionsController(this, new Handler(), (WebView) this.findViewById(R.id.questions_content));
        questionsController.initialize();
        shareView.init(this);
        callPanelView.init(this);
        intent = getIntent();
        // getStringExtra returns null when a key is absent, and that null goes straight into the
        // HtmlUtils generators.
        title = intent.getStringExtra("SGULOT.TITLE");
        description = intent.getStringExtra("SGULOT.DESCRIPTION");
        WebView hebrewTitle = (WebView) findViewById(R.id.hebrew_title);
        WebViewUtils.transpareWebView(hebrewTitle);
        // The title uses the same HTML generator as each list row in SgulotActivity.
        hebrewTitle.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForSgulotElement(title), "text/html", "UTF-8", "");
        WebView descriptionWebView = (WebView) findViewById(R.id.description);
        WebViewUtils.transpareWebView(descriptionWebView);
        descriptionWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForCardDescription(description), "text/html", "UTF-8", "");
    }
}
