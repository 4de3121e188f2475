/*
 * Wires up the call panel of whatever activity is passed to init: a web view with a notice that
 * calls cost money, an info button that opens a dialog, and a call button. Each view is looked up
 * by id and skipped when the layout lacks it. The call button checks for telephony hardware. If it
 * is present, an analytics event is sent and the configured main number is dialled directly. If it
 * is absent, a dialog shows the configured tablet message instead. init must run first, since it
 * sets activityContext, which every listener uses.
 */
package dortebex.pl6090.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;

import dortebex.pl6090.R;
import dortebex.pl6090.utils.ConfigManager;
import dortebex.pl6090.utils.HebrewButtonLayout;
import dortebex.pl6090.utils.HtmlUtils;
import dortebex.pl6090.utils.WebViewUtils;

public class CallPanelView{

    private WebView webViewCallInfo;
    private ImageView buttonCallInfo;
	private HebrewButtonLayout buttonMakeCall;
    /**
     * Set only in init; the click listeners and both dialogs read it.
     */
    private Activity activityContext;
	
	public void init(Activity context){
		activityContext = context;
		
		webViewCallInfo = (WebView)activityContext.findViewById(R.id.webview_call_info);
   		
   		if (webViewCallInfo != null){
			WebViewUtils.transpareWebView(webViewCallInfo);
   			String name = activityContext.getResources().getString(R.string.costs_money);
   			// The notice HTML is generated from the localized costs_money string.
   			webViewCallInfo.loadDataWithBaseURL("http://google.com", HtmlUtils.generateHtmlForCostsMoney(name), "text/html", "UTF-8", "");
   		}
   		buttonCallInfo = (ImageView)activityContext.findViewById(R.id.button_call_info);
   		
    	if(buttonCallInfo != null){
    		buttonCallInfo.setOnClickListener(new View.OnClickListener() {
    		    public void onClick(View v) {
    		    	showInfoMessageBox();
    		    }
    		});
    	}
    	
    	buttonMakeCall = (HebrewButtonLayout)activityContext.findViewById(R.id.button_make_call);
    	if (buttonMakeCall != null){
    		buttonMakeCall.setButtonBackground(R.drawable.call_now_button_bg);
    		buttonMakeCall.setButtonTitle(R.drawable.call_now_button_title);
    		
    	   	buttonMakeCall.setButtonClickListener(new View.OnClickListener() {
    	   		 
    			  public void onClick(View v) {
    				// The check runs on each click rather than once in init.
    				boolean hasTelephony = activityContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    				if (hasTelephony){
                        // Log reporting value to AppsFlyer
                        // The event is sent before the call starts, so it is logged even if
                        // starting the call fails.
                        AppsFlyerLib.sendTrackingWithEvent( activityContext, "purchase", "" );
    					// ACTION_CALL places the call immediately, with no dialer confirmation
    					// step; the string from ConfigManager is used as the call URI as it
    					// stands.
    					Intent callIntent = new Intent(Intent.ACTION_CALL);
    					callIntent.setData(Uri.parse(ConfigManager.getInstance(activityContext).getMainPhoneNumber()));
    					activityContext.startActivity(callIntent);
    				}else{
    					showNoTelephonyMessageBox();
    				}
    			  }
    	 
    			});
    	}

	}
    
    private void showInfoMessageBox()
  	{
  		// Title, text and button label come from string resources; the single button only
  		// dismisses the dialog.
  		AlertDialog messageBox = new AlertDialog.Builder(activityContext).create();
  		messageBox.setTitle(activityContext.getString(R.string.messageBoxTittle));
  		messageBox.setMessage(activityContext.getString(R.string.messageBoxText));
  		messageBox.setButton(activityContext.getString(R.string.messageBoxButton), new DialogInterface.OnClickListener() {
  		      public void onClick(DialogInterface dialog, int which) {
  		    	  dialog.dismiss();                    
  		    } });
  		
  		messageBox.show();
  	}

	private void showNoTelephonyMessageBox(){
		AlertDialog messageBox = new AlertDialog.Builder(activityContext).create();
		// The message comes from ConfigManager rather than a string resource.
		messageBox.setMessage(ConfigManager.getInstance(activityContext).getTabletTextMessageForMainPhone());
		// The button label is the literal text 901; pressing it only dismisses the dialog.
		messageBox.setButton("901", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			    	  dialog.dismiss();                    
			    } });

		messageBox.show();
	}
    
}
