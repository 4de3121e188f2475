/*
 * Shows one dream entry: a title from the intent's title extra in a TextView, and an HTML
 * description from the description extra in a WebView. The senders, DreamsActivity and
 * DreamsLetterDetailsActivity, pass the description already wrapped as HTML. onCreate sets up the
 * question controller, panels and tab bar, reads both extras, and hands the WebView load to
 * setDescription, which posts it to a main-thread handler.
 */
package dortebex.pl6090;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.logging.LogFactory;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

public class DreamsDetailsActivity extends BaseActivity{
        
        private TextView titleView;
        private WebView descriptionView;
        /**
         * Created in onCreate on the main thread, so runnables posted to it run on that thread.
         */
        private Handler handler;
        private String title;
        private String description;
        private Intent intent;
        private ShareView shareView = new ShareView();
        private CallPanelView callPanelView = new CallPanelView();
        private QuestionsController questionsController;

        @Override
        protected void onStart() {
                super.onStart();
                FlurryUtils.logEvent("DreamsDetailsPage");
                EasyTracker.getTracker().trackView("DreamsDetailsPage");
           }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dreams_details);
                questionsController = new QuestionsController(this, new Handler(), (WebView)findViewById(R.id.questions_content));
                questionsController.initialize();
                shareView.init(this);
                callPanelView.init(this);
                TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
                handler = new Handler();
                titleView = (TextView)findViewById(R.id.title);
                descriptionView = (WebView)findViewById(R.id.description);
                intent = getIntent();
                title = intent.getStringExtra("mistikanim.dreams.title");
                // Either extra is null if the sender omitted it; setText(null) then shows empty
                // text.
                description = intent.getStringExtra("mistikanim.dreams.description");
                LogFactory.get().e(DreamsDetailsActivity.class, "details");
                titleView.setText(title);
                setDescription();
        }
        
        /**
         * The load is posted rather than run directly, so it happens on a later pass of the main
         * loop, after onCreate has returned.
         */
        private void setDescription(){
                handler.post(new Runnable(){
                        @Override
                        public void run() {
                               WebViewUtils.transpareWebView(DreamsDetailsActivity.this.descriptionView);
                               DreamsDetailsActivity.this.descriptionView.loadDataWithBaseURL("htttp://google.com",
                                description, "text/html", "UTF-8","");
                        }       
                });
        }        
   
}
