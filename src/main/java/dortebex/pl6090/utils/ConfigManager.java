package dortebex.pl6090.utils;

import android.content.Context;

import dortebex.pl6090.R;

/**
 * Reads the app's configured phone numbers and messages from its resources.
 */
public class ConfigManager {

	private final Context context;

	private ConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * A new instance on every call, holding the given context.
	 */
	public static ConfigManager getInstance(Context context) {
		return new ConfigManager(context);
	}

	/**
	 * A tel: URI.
	 */
	public String getMainPhoneNumber() {
		return context.getString(R.string.default_main_phone_number);
	}

	/**
	 * A tel: URI.
	 */
	public String getFreePhoneNumber() {
		return context.getString(R.string.default_free_phone_number);
	}

	/**
	 * The message shown instead of a call on devices without telephony.
	 */
	public String getTabletTextMessageForMainPhone() {
		return context.getString(R.string.no_telephony_text);
	}
}
