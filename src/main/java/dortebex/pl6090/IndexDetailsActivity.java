/*
 * Shows the details of one entry from the Intent extras that IndexActivity writes when a row is
 * tapped. It sets up the tab bar, the questions controller, and the share and call panels. It then
 * loads the portrait on a separate thread and renders the extension and description as HTML in
 * transparent WebViews. Header, title and subtitle go into plain TextViews.
 */
package dortebex.pl6090;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.ImageUtils;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

public class IndexDetailsActivity extends BaseActivity {

	private ShareView shareView = new ShareView();
	private CallPanelView callPanelView = new CallPanelView();
	/**
	 * Written by the background thread and then read in the runnable it posts to the UI thread.
	 */
	private Bitmap portrait;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView portraitView;
	private String portraitUrl;
	private String title;
	private String subtitle;
	private String description;
	private String disclaimer;
	private WebView descriptionView;
	private WebView extensionView;
	private String header;
	private String extension;
	private TextView headerView;
	private QuestionsController questionsController;
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtils.logEvent("IndexDetailsPage");
		EasyTracker.getTracker().trackView("IndexDetailsPage");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.index_details_layout);
		
        // Passes the same INDEX command as the list page.
        TabBarController.init(this, TabBarCommands.INDEX.toString());
        questionsController = new QuestionsController(this, new Handler(), (WebView) findViewById(R.id.questions_content));
        questionsController.initialize();
        
        shareView.init(this);
        callPanelView.init(this);
        
        Intent intent = getIntent();
        
        // A missing extra yields null, which is passed to ImageUtils unchanged.
        portraitUrl = intent.getStringExtra("mistikanim.index.imageUrl");
        portraitView = (ImageView)findViewById(R.id.portrait);
        // Created on the UI thread in onCreate, so posting the bitmap through it sets the
        // ImageView on that thread; Android views must not be touched from the worker thread.
        final Handler handler = new Handler();
        // The image is fetched on a thread of its own and shown once it arrives, so the page does
        // not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                portrait = ImageUtils.getImageBitmap(portraitUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        portraitView.setImageBitmap(portrait);
                    }
                });
            }
        }).start();
        
        // These extras are read after the portrait thread has started, so the download overlaps
        // the rest of the setup.
        title = intent.getStringExtra("mistikanim.index.title");
        subtitle = intent.getStringExtra("mistikanim.index.subtitle");
        description = intent.getStringExtra("mistikanim.index.description");
        disclaimer = intent.getStringExtra("mistikanim.index.disclaimer");
        header = intent.getStringExtra("mistikanim.index.header");
        extension = intent.getStringExtra("mistikanim.index.extension");
        
        extensionView = (WebView)findViewById(R.id.extension);
        WebViewUtils.transpareWebView(extensionView);
        // The extension text is prefixed with the index_details_extension string. A missing extra
        // concatenates as the text "null".
        extensionView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForExtension(this.getString(R.string.idex_extension_textsize), getResources().getString(R.string.index_details_extension) + extension), "text/html", "UTF-8", "");
        
        descriptionView = (WebView)findViewById(R.id.description);
        WebViewUtils.transpareWebView(descriptionView);
        // Title, description and disclaimer are combined into a single HTML page.
        descriptionView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForIndexDetails(title, description, disclaimer), "text/html", "UTF-8", "");
        
        headerView = (TextView)findViewById(R.id.item_header);
        titleView = (TextView)findViewById(R.id.item_title);
        subtitleView = (TextView)findViewById(R.id.item_subtitle);
        
        // The header is the gender-based string that IndexActivity chose.
        headerView.setText(header);
        titleView.setText(title);
        subtitleView.setText(subtitle);
	}
}
