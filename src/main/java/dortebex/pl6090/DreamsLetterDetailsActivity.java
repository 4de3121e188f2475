/*
 * Loads the entries for one letter and lists them; each row's image opens DreamsDetailsActivity.
 * onCreate sets up the question controller and tab bar, reads the letter from the header extra
 * sent by DreamsActivity, and starts NorvazoHttpUtils.getDreams with a ListAsyncCallback. onResult
 * builds an adapter over the returned list, and onError shows an error dialog. Both post their UI
 * work through a Handler created on the main thread, so it runs there whichever thread delivers
 * the callback. getProgressBar looks up the progress bar once and hides it on that first lookup.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.UnsupportedEncodingException;
import java.util.List;

import dortebex.pl6090.api.Dreams;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.NorvazoHttpUtils;
import dortebex.pl6090.utils.EmptySingleEntity;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.ListAsyncCallback;
import dortebex.pl6090.utils.WebViewUtils;

/**
 * Lists the dream entries for one letter, fetched through NorvazoHttpUtils.getDreams. Tapping an
 * item opens DreamsDetailsActivity with that entry's title and description.
 */
public class DreamsLetterDetailsActivity extends BaseActivity {    
        
        /**
         * Created in onCreate before getDreams is called, because both callback paths post through
         * it.
         */
        private Handler handler;
        private TextView header;
        private Context context;
        private Intent intent;
        private ListView listView; 
        private String letter;
        private EmptySingleEntity emptySingleEntity = new EmptySingleEntity();
        private Dreams dreams = new Dreams();
        /**
         * Filled lazily by getProgressBar; null until its first call.
         */
        private ProgressBar progressBar;
        private QuestionsController questionsController;

        @Override
        protected void onStart() {
                super.onStart();
                FlurryUtils.logEvent("DreamsLetterPage");
                EasyTracker.getTracker().trackView("DreamsLetterPage");
           }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dreams_list);
                questionsController = new QuestionsController(this, new Handler(), (WebView)findViewById(R.id.questions_content));
                questionsController.initialize();
                this.handler = new Handler();
                // Must be set before the request starts, since the adapter, click handler and
                // error dialog all use it.
                this.context = this;
                TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
                this.header = (TextView)findViewById(R.id.header);
                this.listView = (ListView)findViewById(R.id.list);
                this.header.setText(getResources().getString(R.string.dreams_letter_header));
                this.intent = getIntent();
                // Null if the extra is absent; the value is passed unchanged as the request
                // argument.
                this.letter = intent.getStringExtra("mistikanim.dreams.header");
                // getDreams declares UnsupportedEncodingException. If it is thrown, only the stack
                // trace is printed and the list is left without an adapter.
                try {
                        NorvazoHttpUtils.getDreams(new ListAsyncCallback<EmptySingleEntity, Dreams>(emptySingleEntity, dreams){

                                @Override
                                public void onResult(EmptySingleEntity single, final List<Dreams> list) {
                                        final LayoutInflater layoutInflater = (LayoutInflater)DreamsLetterDetailsActivity.this.context.
                                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        // Built inside onResult over the delivered list, which
                                        // getView and the click handler capture to read entries by
                                        // position.
                                        final ArrayAdapter<Dreams> adapter = new ArrayAdapter<Dreams>(
                                            DreamsLetterDetailsActivity.this.context, R.layout.dreams_item,list){ 
                                            @Override  
                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                if(convertView == null)
                                                    convertView = layoutInflater.inflate(R.layout.dreams_item, null);                                
                                                final int finalPosition = position;
                                                WebView content = (WebView) convertView.findViewById(R.id.item_content);
                                                WebViewUtils.transpareWebView(content);
                                                // The row shows the entry's title wrapped by
                                                // generateHtmlForSgulotElement.
                                                content.loadDataWithBaseURL("http://google.com", 
                                                        HtmlUtils.generateHtmlForSgulotElement(list.get(position).getTitle()), 
                                                                "text/html", "UTF-8","");
                                                ImageView button = (ImageView) convertView.findViewById(R.id.item_button);
                                                button.setOnClickListener(new View.OnClickListener(){
                                                       @Override
                                                       public void onClick(View v) {
                                                               Intent intent = new Intent();
                                                               intent.putExtra("mistikanim.dreams.title", list.get(finalPosition).getTitle());
                                                               // Before wrapping, every exact occurrence of font
                                                               // color="#000000" in the description becomes font
                                                               // color="#FFFFFF", turning black font tags white. A
                                                               // tag written with other quotes, spacing or case,
                                                               // such as color='#000000', is left unchanged.
                                                               intent.putExtra("mistikanim.dreams.description", 
                                                                       HtmlUtils.generateHtmlForSgulotElement(list.get(finalPosition).getDescription().
                                                                               replace("font color=\"#000000\"", "font color=\"#FFFFFF\"")));
                                                               intent.putExtra("mistikanim.typeOfActivity",
                                                                               DreamsDetailsActivity.class.getSimpleName());
                                                               intent.setClass(DreamsLetterDetailsActivity.this.context, DreamsDetailsActivity.class);
                                                               startActivity(intent);
                                                        }                                
                                                }); 
                                                return convertView;
                                            }
                                      };
                                      // setAdapter runs on the main thread through the handler.
                                      // Calling getProgressBar here only performs its first
                                      // lookup, which hides the bar.
                                      DreamsLetterDetailsActivity.this.handler.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              getProgressBar();
                                              listView.setAdapter(adapter);
                                          }
                                      });
                                }

                                @Override
                                public void onError(final String message, final Throwable throwable) {
                                        DreamsLetterDetailsActivity.this.handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getProgressBar().setVisibility(View.GONE);
                                                AlertDialog messageBox = new AlertDialog.Builder(context).create();
                                                messageBox.setTitle(context.getString(R.string.error_dialog_title));
                                                messageBox.setMessage(context.getString(R.string.error_dialog_text));
                                                // The dialog's single button only dismisses it.
                                                messageBox.setButton(context.getString(R.string.error_dialog_button), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                messageBox.show();
                                            }
                                        });
                                } 
                        }, this.letter);
                } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                }
        }
        
        /**
         * Looks up the view once; only that first lookup sets it to GONE, and later calls return
         * the cached reference unchanged. Called before setContentView, findViewById would return
         * null and setVisibility would throw.
         */
        private ProgressBar getProgressBar() {
                if (progressBar == null) {
                    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
                    progressBar.setVisibility(View.GONE);
                }
                return progressBar;
            }
}
