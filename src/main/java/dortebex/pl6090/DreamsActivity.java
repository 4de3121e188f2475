/*
 * Shows a dream-topic screen: a list whose header holds four type buttons (letters, colors,
 * countries, dates). Each button swaps which of four prebuilt adapters feeds the list. onCreate
 * first sets up the share and call panels, the question controller and the tab bar. It then builds
 * the adapters from string-array resources, inflates the header, and installs the letters adapter
 * as the starting state. The type field records the selected tab: each button handler sets it,
 * updates the header texts, swaps the adapter and calls initButtonsImages to repaint the buttons
 * from it. Tapping a row's image starts DreamsDetailsActivity with title and HTML description
 * extras, or, for letters, DreamsLetterDetailsActivity with the letter.
 */
package dortebex.pl6090;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.WebViewUtils;
import dortebex.pl6090.view.CallPanelView;
import dortebex.pl6090.view.ShareView;

public class DreamsActivity extends BaseActivity {

        private Button lettersButton;
        private Button colorsButton;
        private Button countriesButton;
        private Button datesButton;
        /**
         * Selected tab key. initButtonsImages matches only "letters", "colors", "countries" and
         * "dates". The starting value must agree with the header texts and the adapter that
         * onCreate installs at its end.
         */
        private String type = "letters";
        /**
         * WebView in the header that renders the dreams_label string as HTML.
         */
        private WebView labelView;
        private TextView headerTitle;
        private TextView headerSubTitle;
        /**
         * The four adapters are built once in generateAdapters and reused on every tab switch, so
         * switching tabs does not reread the string arrays.
         */
        private ArrayAdapter<String> datesAdapter;
        private ArrayAdapter<String> countriesAdapter;
        private ArrayAdapter<String> colorsAdapter;
        private ArrayAdapter<String> lettersAdapter;
        private ListView list;
        /**
         * Assigned to this in onCreate. generateAdapters and every click handler read it for
         * resources and as the intent context, so it must be set before generateAdapters runs.
         */
        private Context context;
        /**
         * Created with the activity but only usable after init is called in onCreate, once the
         * layout is set.
         */
        private ShareView shareView = new ShareView();
        private CallPanelView callPanelView = new CallPanelView();
        private QuestionsController questionsController;
        
        /**
         * onStart runs on every start, including on return from a details screen. The page view is
         * therefore logged to Flurry and Google Analytics each time the screen becomes visible,
         * not once per creation.
         */
        @Override
        protected void onStart() {
                super.onStart();                
                FlurryUtils.logEvent("DreamsPage");
                EasyTracker.getTracker().trackView("DreamsPage");
           }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);                
                // Must come before the panel inits and every findViewById call, which look up
                // views in this layout.
                setContentView(R.layout.dreams_layout);
                shareView.init(this);
                callPanelView.init(this);                
                // The controller gets its WebView from this layout and a Handler bound to the main
                // thread, because onCreate runs on that thread.
                questionsController = new QuestionsController(this, new Handler(), (WebView)findViewById(R.id.questions_content));
                questionsController.initialize();
                TabBarController.initFromNotBaseActivity(this, TabBarCommands.MORE.toString());
                this.list = (ListView)findViewById(R.id.list);
                // context must be assigned before generateAdapters, which reads this.context for
                // resources and the inflater; reversing these two lines causes a
                // NullPointerException.
                this.context = this;
                generateAdapters();
                LayoutInflater headerInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so layout_ attributes on the root of
                // dreams_header_item are ignored; the ListView supplies the layout params when the
                // view is added as a header.
                View headerView = headerInflater.inflate(R.layout.dreams_header_item, null); 
                this.lettersButton = (Button)headerView.findViewById(R.id.dreams_letters);
                this.colorsButton = (Button)headerView.findViewById(R.id.dreams_colors);
                this.countriesButton = (Button)headerView.findViewById(R.id.dreams_countries);
                this.datesButton = (Button)headerView.findViewById(R.id.dreams_dates);
                this.labelView = (WebView)headerView.findViewById(R.id.label);
                WebViewUtils.transpareWebView(labelView);
                // The label string is wrapped by HtmlUtils.generateHtmlForSgulotElement and loaded
                // as HTML; the base URL only affects how relative references in that HTML resolve.
                this.labelView.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForSgulotElement(
                        this.context.getResources().getString(R.string.dreams_label)), "text/html", "UTF-8","");
                this.headerTitle = (TextView)headerView.findViewById(R.id.title);
                this.headerSubTitle = (TextView)headerView.findViewById(R.id.subtitle);
                // Header texts start on the letters versions to match the initial type and the
                // letters adapter installed at the end of onCreate.
                this.headerTitle.setText(this.context.getResources().getString(R.string.dreams_title_letters));
                this.headerSubTitle.setText(this.context.getResources().getString(R.string.dreams_subtitle_letters));
                // The four buttons must already be looked up from the header, because both calls
                // dereference them.
                initButtonsImages();
                initButtons();
                // The header is added before setAdapter because older ListView versions reject
                // addHeaderView once an adapter is set. ListView keeps its header list across
                // setAdapter calls, so the tab buttons stay in place when initButtons swaps
                // adapters. getView positions count only data rows, not the header.
                this.list.addHeaderView(headerView);
                this.list.setAdapter(this.lettersAdapter);
        }
        
        /**
         * Builds all four adapters up front from parallel string arrays. Each name array feeds the
         * rows. For dates, countries and colors, the description array entry at the same index
         * supplies the detail text, so it needs at least as many entries as its name array. For
         * example, tapping row 5 reads datesDescription[5] and throws if that array holds only 5
         * entries. The letters adapter has no description array and passes only the letter onward.
         */
        private void generateAdapters(){
                // Held in a final local so the anonymous adapters' getView methods can inflate
                // rows.
                final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final String dates[] = this.context.getResources().getStringArray(R.array.date_list);
                final String datesDescription[] = this.context.getResources().getStringArray(R.array.date_description_list);
                final String countries[] = this.context.getResources().getStringArray(R.array.countries_list);
                final String countriesDescription[] = this.context.getResources().getStringArray(R.array.countries_description_list);
                final String colors[] = this.context.getResources().getStringArray(R.array.color_list);
                final String colorsDescription[] = this.context.getResources().getStringArray(R.array.color_description_list);
                final String letters[] = this.context.getResources().getStringArray(R.array.letters);
                // Every adapter's getView follows the same pattern: reuse a recycled row if one is
                // given, reload its WebView with the HTML for this row's name, and attach a new
                // click listener to the row's image. The reload and re-registration are needed
                // because a recycled row still shows, and still opens, the position it last held.
                this.datesAdapter = new ArrayAdapter<String>(this.context, R.layout.dreams_item, dates){
                 @Override  
                 public View getView(int position, View convertView, ViewGroup parent) {
                        if(convertView == null)
                                convertView = layoutInflater.inflate(R.layout.dreams_item, null);                                
                        // A final copy of position is captured for the listener. For example, a
                        // row bound at position 3 opens dates[3] and datesDescription[3] until
                        // getView rebinds it.
                        final int finalPosition = position;
                        WebView content = (WebView) convertView.findViewById(R.id.item_content);
                        WebViewUtils.transpareWebView(content);
                        // Row text is wrapped by generateHtmlForButtons, while the description
                        // sent on tap is wrapped by generateHtmlForSgulotElement.
                        content.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(dates[position]), 
                                "text/html", "UTF-8","");
                        ImageView button = (ImageView) convertView.findViewById(R.id.item_button);
                        button.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                       Intent intent = new Intent();
                                       // DreamsDetailsActivity reads these title and description
                                       // keys in onCreate. The description is already wrapped
                                       // HTML, so that screen loads it straight into its WebView.
                                       intent.putExtra("mistikanim.dreams.title", dates[finalPosition]);
                                       intent.putExtra("mistikanim.dreams.description", 
                                               HtmlUtils.generateHtmlForSgulotElement(datesDescription[finalPosition]));
                                       intent.putExtra("mistikanim.typeOfActivity",
                                                       DreamsDetailsActivity.class.getSimpleName());
                                       intent.setClass(DreamsActivity.this.context, DreamsDetailsActivity.class);
                                       startActivity(intent);
                                }                                
                        });                         
                        return convertView;
                 }
               };
               // Same pattern as the dates adapter, using the countries and countriesDescription
               // arrays.
               this.countriesAdapter = new ArrayAdapter<String>(this.context, R.layout.dreams_item, countries){
                @Override  
                 public View getView(int position, View convertView, ViewGroup parent) {
                        if(convertView == null)
                                convertView = layoutInflater.inflate(R.layout.dreams_item, null);
                        final int finalPosition = position;
                        WebView content = (WebView) convertView.findViewById(R.id.item_content);
                        WebViewUtils.transpareWebView(content);
                        content.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(countries[position]), 
                                "text/html", "UTF-8","");
                        ImageView button = (ImageView) convertView.findViewById(R.id.item_button);
                        button.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.putExtra("mistikanim.dreams.title", countries[finalPosition]);
                                        intent.putExtra("mistikanim.dreams.description",
                                                HtmlUtils.generateHtmlForSgulotElement(countriesDescription[finalPosition]));
                                        intent.putExtra("mistikanim.typeOfActivity",
                                                        DreamsDetailsActivity.class.getSimpleName());
                                        intent.setClass(DreamsActivity.this.context, DreamsDetailsActivity.class);
                                        startActivity(intent);
                                 }                                
                        });                         
                        return convertView;
                 }
               };
               // Same pattern again, using the colors and colorsDescription arrays.
               this.colorsAdapter = new ArrayAdapter<String>(this.context, R.layout.dreams_item, colors){
                 @Override  
                 public View getView(int position, View convertView, ViewGroup parent) {
                        if(convertView == null)
                                convertView = layoutInflater.inflate(R.layout.dreams_item, null);                                
                        final int finalPosition = position;
                        WebView content = (WebView) convertView.findViewById(R.id.item_content);
                        WebViewUtils.transpareWebView(content);
                        content.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(colors[position]), 
                                "text/html", "UTF-8","");
                        ImageView button = (ImageView) convertView.findViewById(R.id.item_button);
                                button.setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.putExtra("mistikanim.dreams.title", colors[finalPosition]);
                                                intent.putExtra("mistikanim.dreams.description",
                                                        HtmlUtils.generateHtmlForSgulotElement(colorsDescription[finalPosition]));
                                                intent.putExtra("mistikanim.typeOfActivity",
                                                                DreamsDetailsActivity.class.getSimpleName());
                                                intent.setClass(DreamsActivity.this.context, DreamsDetailsActivity.class);
                                                startActivity(intent);
                                        }                                
                        });                              
                        return convertView;
                 }
                };
               // Letter rows differ only in what a tap does: it starts DreamsLetterDetailsActivity
               // and sends no description.
               this.lettersAdapter = new ArrayAdapter<String>(this.context, R.layout.dreams_item, letters){
                 @Override  
                 public View getView(int position, View convertView, ViewGroup parent) {
                        if(convertView == null)
                                convertView = layoutInflater.inflate(R.layout.dreams_item, null);                                
                        final int finalPosition = position;
                        WebView content = (WebView) convertView.findViewById(R.id.item_content);
                        WebViewUtils.transpareWebView(content);
                        content.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForButtons(letters[position]), 
                                "text/html", "UTF-8","");
                        ImageView button = (ImageView) convertView.findViewById(R.id.item_button);
                        button.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                        Intent intent = new Intent();
                                        // The letter goes under the header key;
                                        // DreamsLetterDetailsActivity reads that key and passes
                                        // the value to its dreams request.
                                        intent.putExtra("mistikanim.dreams.header", letters[finalPosition]);
                                        intent.putExtra("mistikanim.typeOfActivity", 
                                                DreamsDetailsActivity.class.getSimpleName());
                                        intent.setClass(DreamsActivity.this.context, DreamsLetterDetailsActivity.class);
                                        startActivity(intent);
                                 }                               
                        });                            
                        return convertView;
                 }
                };
        }
        
        /**
         * Repaints all four buttons from type: the button whose key equals type gets the pressed
         * background, and every other button gets the not-pressed one. With type "colors", only
         * colorsButton shows pressed; a value matching none of the four keys leaves all four
         * unpressed. The four checks are independent, so this can be called after any change to
         * type.
         */
        private void initButtonsImages(){
                if(this.type.equals("letters"))
                        this.lettersButton.setBackgroundDrawable(
                                this.context.getResources().getDrawable(R.drawable.horoscope_type_bar_pressed));
                else
                        this.lettersButton.setBackgroundDrawable(
                                this.context.getResources().getDrawable(R.drawable.horoscope_type_bar_not_pressed));
                if(this.type.equals("colors"))
                        this.colorsButton.setBackgroundDrawable(
                                this.context.getResources().getDrawable(R.drawable.horoscope_type_bar_pressed));
                else
                        this.colorsButton.setBackgroundDrawable(
                                this.context.getResources().getDrawable(R.drawable.horoscope_type_bar_not_pressed));
                if(this.type.equals("countries"))
                        this.countriesButton.setBackgroundDrawable(
                                this.context.getResources().getDrawable(R.drawable.horoscope_type_bar_pressed));
                else
                        this.countriesButton.setBackgroundDrawable(
                                this.context.getResources().getDrawable(R.drawable.horoscope_type_bar_not_pressed));
                if(this.type.equals("dates"))
                        this.datesButton.setBackgroundDrawable(
                                this.context.getResources().getDrawable(R.drawable.horoscope_type_bar_pressed));
                 else
                         this.datesButton.setBackgroundDrawable(
                                this.context.getResources().getDrawable(R.drawable.horoscope_type_bar_not_pressed));
        }
        
        /**
         * Each listener updates type, the header title and subtitle, and the list adapter
         * together, then calls initButtonsImages last so the backgrounds reflect the new type.
         * Tapping the tab that is already selected just reinstalls the same adapter.
         */
        private void initButtons(){
               this.lettersButton.setOnClickListener(new View.OnClickListener(){
                       @Override
                       public void onClick(View v) {
                               DreamsActivity.this.type = "letters";
                               DreamsActivity.this.headerTitle.setText(
                                       DreamsActivity.this.context.getResources().getString(R.string.dreams_title_letters));
                               DreamsActivity.this.headerSubTitle.setText(
                                       DreamsActivity.this.context.getResources().getString(R.string.dreams_subtitle_letters));
                               // setAdapter replaces the list contents with the chosen adapter's
                               // rows; the header view added in onCreate stays.
                               DreamsActivity.this.list.setAdapter(DreamsActivity.this.lettersAdapter);
                               initButtonsImages();
                       }                       
               });
               this.colorsButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                                DreamsActivity.this.type = "colors";
                                DreamsActivity.this.headerTitle.setText(
                                        DreamsActivity.this.context.getResources().getString(R.string.dreams_title_colors));
                                DreamsActivity.this.headerSubTitle.setText(
                                        DreamsActivity.this.context.getResources().getString(R.string.dreams_subtitle_colors));
                                DreamsActivity.this.list.setAdapter(colorsAdapter);
                                initButtonsImages();
                        }                        
               });
               this.countriesButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                                DreamsActivity.this.type = "countries";
                                DreamsActivity.this.headerTitle.setText(
                                        DreamsActivity.this.context.getResources().getString(R.string.dreams_title_countries));
                                DreamsActivity.this.headerSubTitle.setText(
                                        DreamsActivity.this.context.getResources().getString(R.string.dreams_subtitle_countries));
                                DreamsActivity.this.list.setAdapter(DreamsActivity.this.countriesAdapter);
                                initButtonsImages();
                        }                        
                });
               this.datesButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                                DreamsActivity.this.type = "dates";
                                DreamsActivity.this.headerTitle.setText(
                                        DreamsActivity.this.context.getResources().getString(R.string.dreams_title_dates));
                                DreamsActivity.this.headerSubTitle.setText(
                                        DreamsActivity.this.context.getResources().getString(R.string.dreams_subtitle_dates));
                                DreamsActivity.this.list.setAdapter(DreamsActivity.this.datesAdapter);
                                initButtonsImages();
                        }                        
                });
        }
        
}
