/*
 * Loads the sgulot list asynchronously and fills a ListView with it. onCreate sets up the tab bar,
 * the questions controller and a transparent header WebView, then starts
 * NorvazoHttpUtils.getSgulot. Both callback paths change views only through handler, which is
 * created on the main thread. A result hides the progress bar, renders the header and installs an
 * adapter whose rows are rebuilt from scratch on every bind. An error hides the progress bar and
 * shows a single-button dialog.
 */
package dortebex.pl6090;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

import dortebex.pl6090.api.Sgulot;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.logging.LogFactory;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.EmptySingleEntity;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.ListAsyncCallback;
import dortebex.pl6090.utils.WebViewUtils;

/**
 * Lists the sgulot fetched by NorvazoHttpUtils. Tapping a row opens SgulotDetailsActivity with that
 * row's title and description.
 */
public class SgulotActivity extends BaseActivity {
    /**
     * Holds this, so the anonymous callback, adapter and listener classes can reach the activity's
     * resources and services.
     */
    Context context;
    ListView listContainer;
    Handler handler;
    QuestionsController questionsController;
    private ProgressBar progressBar;

    /**
     * Both instances are handed to the ListAsyncCallback constructor in onCreate.
     */
    Sgulot sgulot = new Sgulot();
    EmptySingleEntity emptySingleEntity = new EmptySingleEntity();

    private WebView headerWebView;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryUtils.logEvent("SgulotPage");
        EasyTracker.getTracker().trackView("SgulotPage");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgulot_layout);
        listContainer = (ListView) findViewById(R.id.sgulot_content_container);
        // Created on the main thread, so the Runnables the callbacks post run on the UI thread
        // whichever thread delivers the result.
        handler = new Handler();
        context = this;
        TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
        questionsController = new QuestionsController(this, new Handler(), (WebView) this.findViewById(R.id.questions_content));
        questionsController.initialize();
        this.headerWebView = (WebView) findViewById(R.id.sgulotHeader);
        WebViewUtils.transpareWebView(this.headerWebView);
        // A new request is sent each time the activity is created, including when it is recreated.
        NorvazoHttpUtils.getSgulot(new ListAsyncCallback<EmptySingleEntity, Sgulot>(emptySingleEntity, sgulot) {
            @Override
            public void onResult(EmptySingleEntity single, final List<Sgulot> list) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Called only for its side effect: the first call finds the progress bar
                        // and sets it to GONE. The return value is ignored.
                        SgulotActivity.this.getProgressBar();
                        headerWebView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForSgulot(context.getResources().getString(R.string.sgulot_header)), "text/html", "UTF-8", "");
                    }
                });
                final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The adapter is built on the callback's thread, but setAdapter is posted further
                // down so the ListView is touched only on the UI thread.
                final ArrayAdapter<Sgulot> adapter = new ArrayAdapter<Sgulot>(context, R.layout.sgulot_list_item, list) {
                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        // A recycled frame is reused, but removeAllViews clears it, so recycling
                        // saves only the frame. Every bind creates a new WebView, ImageView and
                        // Button.
                        FrameLayout frameLayout = convertView != null ? (FrameLayout) convertView : (FrameLayout) layoutInflater.inflate(R.layout.sgulot_list_item, null);
                        frameLayout.removeAllViews();
                        WebView content = new WebView(context);
                        ViewGroup.LayoutParams paramsWebView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The row shows list.get(position).getTitle() as HTML from the same
                        // generator SgulotDetailsActivity uses for its title.
                        content.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForSgulotElement(list.get(position).getTitle()), "text/html", "UTF-8", "");
                        content.setLayoutParams(paramsWebView);
                        WebViewUtils.transpareWebView(content);
                        ImageView imageViewBackground = new ImageView(context);
                        ViewGroup.LayoutParams paramsImageView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageViewBackground.setLayoutParams(paramsImageView);
                        imageViewBackground.setBackgroundResource(R.drawable.sgulot_element_background);
                        Button btn = new Button(context);
                        ViewGroup.LayoutParams paramsButton = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        btn.setLayoutParams(paramsButton);
                        // Resource id 0 clears the background, so the full-size button is
                        // invisible over the row.
                        btn.setBackgroundResource(0);
                        // Set again on every bind, on the button that covers the row and so takes
                        // the tap. The final position makes a tap open the row the frame was last
                        // bound to.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, SgulotDetailsActivity.class);
                                intent.putExtra("mistikanim.typeOfActivity", SgulotDetailsActivity.class.getSimpleName());
                                // These keys are the ones SgulotDetailsActivity reads with
                                // getStringExtra.
                                intent.putExtra("SGULOT.TITLE", list.get(position).getTitle());
                                intent.putExtra("SGULOT.DESCRIPTION", list.get(position).getDescription());
                                startActivity(intent);
                            }
                        });
                        // A FrameLayout draws later children on top, so the background image sits
                        // at the bottom, the title WebView above it and the button over both.
                        frameLayout.addView(imageViewBackground);
                        frameLayout.addView(content);
                        frameLayout.addView(btn);
                        return frameLayout;
                    }
                };
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listContainer.setAdapter(adapter);
                    }
                });
            }

            @Override
            public void onError(String url, Throwable e) {
                // The dialog is posted to the UI thread, while the log call below runs at once on
                // the calling thread, so the log entry comes before the dialog appears.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SgulotActivity.this.getProgressBar();
                        AlertDialog messageBox = new AlertDialog.Builder(context).create();
                        messageBox.setTitle(context.getString(R.string.error_dialog_title));
                        messageBox.setMessage(context.getString(R.string.error_dialog_text));
                        // The only button just dismisses the dialog. Nothing retries the request,
                        // so the list stays empty.
                        messageBox.setButton(context.getString(R.string.error_dialog_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        messageBox.show();
                    }
                });
                LogFactory.get().e(SgulotActivity.class, "sgulot not loaded   " + e.toString());
            }
        });
    }

    /**
     * Finds and hides the progress bar on the first call only. Later calls return the cached view
     * and leave its visibility alone.
     */
    private ProgressBar getProgressBar() {
        if(progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);
        }

        return this.progressBar;
    }
}
