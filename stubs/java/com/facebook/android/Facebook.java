package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's Facebook class and the listener types the app's listeners
 * implement. No dialog is shown and nothing is posted: the last dialog asked for is kept, so that
 * it can be looked at, and a graph request gets no answer.
 */
public class Facebook {

	public interface DialogListener {
		public void onComplete(Bundle values);
	}

	public interface RequestListener {
		public void onComplete(String response, Object state);
	}

	private String lastDialogAction;
	private Bundle lastDialogParameters;
	private DialogListener lastDialogListener;

	public Facebook(String appId) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		lastDialogAction = action;
		lastDialogParameters = parameters;
		lastDialogListener = listener;
	}

	public void request(String graphPath, RequestListener listener) {
	}

	public String getLastDialogAction() {
		return lastDialogAction;
	}

	public Bundle getLastDialogParameters() {
		return lastDialogParameters;
	}

	public DialogListener getLastDialogListener() {
		return lastDialogListener;
	}
}
