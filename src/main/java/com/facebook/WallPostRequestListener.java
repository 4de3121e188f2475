/*
 * Request listener whose completion handler ignores both the response and the state.
 */
package com.facebook;

public class WallPostRequestListener extends BaseRequestListener {
	@Override
	public void onComplete(String response, final Object state) {
	}
}
