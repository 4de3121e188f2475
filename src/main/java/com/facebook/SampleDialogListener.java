package com.facebook;

import android.os.Bundle;

import com.facebook.android.Facebook;

import dortebex.pl6090.view.ShareView;

/**
 * Listens to the feed dialog. A completed post (one with a post_id) is requested back, its answer
 * going to a WallPostRequestListener.
 */
public class SampleDialogListener implements Facebook.DialogListener {

	@Override
	public void onComplete(Bundle values) {
		String postId = values.getString("post_id");
		// A completion without a post_id requests nothing back.
		if (postId != null) {
			// ShareView.facebook has to be set before a post completes.
			ShareView.facebook.request(postId, new WallPostRequestListener());
		}
	}
}
