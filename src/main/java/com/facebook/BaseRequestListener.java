package com.facebook;

import com.facebook.android.Facebook;

/**
 * Base of the app's graph request listeners; subclasses handle the response.
 */
public abstract class BaseRequestListener implements Facebook.RequestListener {
}
