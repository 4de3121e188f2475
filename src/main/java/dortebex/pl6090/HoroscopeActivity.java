/*
 * Specializes HoroscopeActivityBase. After the base onCreate, it replaces the inherited javaScript
 * markup with a clickable prompt, hides the year controls and pins the share layout to the right
 * edge. The prompt cell's onClick calls the page function openMistic, which forwards to
 * Android.openMistic(). The page therefore expects an object named Android to be exposed to it.
 */
package dortebex.pl6090;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class HoroscopeActivity extends HoroscopeActivityBase{        
    
        @SuppressLint("SetJavaScriptEnabled") 
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // Runs first so the base layout exists for the findViewById calls below.
                // javaScript is assigned afterwards, so only uses of it after this point see the
                // new markup.
                super.onCreate(savedInstanceState);
                javaScript = "<div align='center'>" +
                                "<table background='horoscope_mistic_button_bg.png' cellspacing='0' cellpadding='0' width='305px' height='37px'>" +
                                "<tr>" +
                                "<td style='font-size:12px; text-align:center;' " +
                                "onClick=\"openMistic()\">Aby uzyska\u0107 natychmiastowe odpowiedzi, kliknij tutaj</td>" +
                                "</tr>" +
                                "</table>" +                         
                                "<script language=\"javascript\">" +
                                " function openMistic(){" +
                                "Android.openMistic();" +
                                "}" +
                                "</script>";
                // Each year view is both set to GONE, so it takes no space, and disabled, so it
                // ignores input.
                this.findViewById(R.id.year_button).setVisibility(View.GONE);
                this.findViewById(R.id.year_button).setEnabled(false);
                this.findViewById(R.id.webview_year).setVisibility(View.GONE);
                this.findViewById(R.id.webview_year).setEnabled(false);
                this.findViewById(R.id.image_year).setVisibility(View.GONE);
                this.findViewById(R.id.image_year).setEnabled(false);
                LinearLayout shareLayout = (LinearLayout)findViewById(R.id.shareHoroscopeLayout);
                // The cast requires shareHoroscopeLayout's parent to be a RelativeLayout. addRule
                // edits the params object in place, and setLayoutParams reapplies it so the parent
                // lays the view out again.
                RelativeLayout.LayoutParams shareLayoutParams = 
                                (RelativeLayout.LayoutParams)shareLayout.getLayoutParams();
                shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                shareLayout.setLayoutParams(shareLayoutParams);
        }         
}
