/*
 * Builds the "More" menu screen. onCreate sets the layout, marks the MORE tab in the tab bar and
 * starts a QuestionsController over the questions web view, while onStart logs a page view to
 * Flurry and Google Analytics each time the screen becomes visible. Each insertMoreButton call
 * appends one HebrewButtonLayout to more_menu_layout, and its tag chooses the title drawable and
 * which start method the button calls. Every start method launches its activity with an explicit
 * Intent and puts the target's simple class name under "mistikanim.typeOfActivity". The two
 * numerology entries open the same NumerologyActivity and differ only in the "name" or "date"
 * extra. insertMoreButton relies on onCreate having run, because it needs the inflated layout and
 * the context field.
 */
package dortebex.pl6090;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.controllers.QuestionsController;
import dortebex.pl6090.controllers.TabBarController;
import dortebex.pl6090.utils.FlurryUtils;
import dortebex.pl6090.utils.HebrewButtonLayout;

public class MoreActivityBase extends BaseActivity{
    /**
     * Set to this in onCreate. The start methods pass it to Intent.setClass, so none of them can
     * run before onCreate.
     */
    Context context;
    QuestionsController questionsController;

    @Override
    protected void onStart() {
        super.onStart();

        FlurryUtils.logEvent("MorePage");
        EasyTracker.getTracker().trackView("MorePage");

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        context=this;
        // The MORE tab is identified by its enum string, so this screen's tab is the one shown as
        // current.
        TabBarController.init(this, TabBarCommands.MORE.toString());
        // The Handler is created here, in onCreate on the main thread, so work the controller
        // posts through it runs on the UI thread.
        questionsController = new QuestionsController(this, new Handler(), (WebView) this.findViewById(R.id.questions_content));
        questionsController.initialize();

    }

    /**
     * Adds one menu button per call, in call order. The accepted tags are "sgulot", "dreams",
     * "luckyday", "daily", "numerology_name" and "numerology_personal". Any other tag still adds a
     * button with the background and margins but with no title and no listeners. A null tag throws
     * NullPointerException at the first equals call.
     */
    protected void insertMoreButton(String tag) {
        LinearLayout layoutHolder = (LinearLayout) findViewById(R.id.more_menu_layout);
        HebrewButtonLayout button = new HebrewButtonLayout(this);
        button.setButtonBackground(R.drawable.more_bg);
        // Height 0 with weight 1 splits the holder's spare space evenly along its orientation, so
        // with three buttons each takes one third.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        // getDimension returns pixels as a float already scaled for density, and the int cast
        // truncates, so 10.7 becomes 10.
        params.setMargins((int) getResources().getDimension(R.dimen.more_button_margin_left),
                (int) getResources().getDimension(R.dimen.more_button_margin_top),
                (int) getResources().getDimension(R.dimen.more_button_margin_right),
                (int) getResources().getDimension(R.dimen.more_button_margin_bottom));
        if (tag.equals("sgulot")) {
            button.setButtonTitle(R.drawable.more_sgulot_title);
            button.setButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startSgulotActivity();
                }
            });
            // The touch listener returns true for every event, so the layout's own onTouchEvent
            // never runs for this view. The activity opens on ACTION_UP wherever the finger lifts,
            // even after dragging off the button.
            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        startSgulotActivity();
                    }
                    return true;
                }
            });
        } else if (tag.equals("dreams")) {
            button.setButtonTitle(R.drawable.more_dreams_title);
            button.setButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startDreamsActivity();
                }
            });
            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        startDreamsActivity();
                    }
                    return true;
                }
            });
        } else if (tag.equals("luckyday")) {
            button.setButtonTitle(R.drawable.more_luckyday_title);
            button.setButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startLuckydayActivity();
                }
            });
            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        startLuckydayActivity();
                    }
                    return true;
                }
            });
        } else if (tag.equals("daily")) {
            button.setButtonTitle(R.drawable.more_daily_title);
            button.setButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startDailyActivity();
                }
            });
            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        startDailyActivity();
                    }
                    return true;
                }
            });
        } else if (tag.equals("numerology_name")) {
            button.setButtonTitle(R.drawable.more_numerology_name_title);
            button.setButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startNumerologyNameActivity();
                }
            });
            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        startNumerologyNameActivity();
                    }
                    return true;
                }
            });
        } else if (tag.equals("numerology_personal")) {
            button.setButtonTitle(R.drawable.more_numerology_personal_title);
            button.setButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startNumerologyPersonActivity();
                }
            });
            button.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        startNumerologyPersonActivity();
                    }
                    return true;
                }
            });
        }
        // addView appends at the end, so buttons stack in the order insertMoreButton is called.
        layoutHolder.addView(button, params);
    }

    /**
     * Each start method builds an explicit Intent from the context field and adds the target's
     * simple class name as "mistikanim.typeOfActivity".
     */
    private void startSgulotActivity() {
        Intent intent = new Intent();
        intent.setClass(context, SgulotActivity.class);
        intent.putExtra("mistikanim.typeOfActivity", SgulotActivity.class.getSimpleName());
        startActivity(intent);
    }

    private void startDreamsActivity() {
        Intent intent = new Intent();
        intent.setClass(context, DreamsActivity.class);
        intent.putExtra("mistikanim.typeOfActivity", DreamsActivity.class.getSimpleName());
        startActivity(intent);
    }

    private void startLuckydayActivity() {
        Intent intent = new Intent();
        intent.setClass(context, LuckyDayActivity.class);
        intent.putExtra("mistikanim.typeOfActivity", LuckyDayActivity.class.getSimpleName());
        startActivity(intent);
    }

    private void startDailyActivity() {
        Intent intent = new Intent();
        intent.setClass(context, DailyActivity.class);
        intent.putExtra("mistikanim.typeOfActivity", DailyActivity.class.getSimpleName());
        startActivity(intent);
    }

    private void startNumerologyNameActivity() {
        Intent intent = new Intent();
        intent.setClass(context, NumerologyActivity.class);
        intent.putExtra("mistikanim.typeOfActivity", NumerologyActivity.class.getSimpleName());
        // The "name" value selects name numerology. The personal entry below opens the same
        // activity with "date".
        intent.putExtra("numerologyActivity.typeOfNumerology", "name");
        startActivity(intent);
    }

    private void startNumerologyPersonActivity() {
        Intent intent = new Intent();
        intent.setClass(context, NumerologyActivity.class);
        intent.putExtra("mistikanim.typeOfActivity", NumerologyActivity.class.getSimpleName());
        intent.putExtra("numerologyActivity.typeOfNumerology", "date");
        startActivity(intent);
    }

}
