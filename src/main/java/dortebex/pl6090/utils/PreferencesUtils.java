package dortebex.pl6090.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import dortebex.pl6090.R;
import dortebex.pl6090.view.Card;

/**
 * Keeps the tarot deck and the chosen horoscope sign in the app's SharedPreferences.
 */
public class PreferencesUtils {

	private static final String CARDS = "cards";
	private static final String SIGN = "sign";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("dortebex.pl6090", Context.MODE_PRIVATE);
	}

	/**
	 * Stores the deck as one character a card: '1' opened, '0' closed.
	 */
	public static void putCards(List<Card> cards, Context context) {
		// Example: opened, closed, opened is stored as "101".
		StringBuilder value = new StringBuilder();
		for (Card card : cards)
			value.append(card.isOpened() ? '1' : '0');
		// commit writes synchronously; its success flag is ignored.
		getPreferences(context).edit().putString(CARDS, value.toString()).commit();
	}

	/**
	 * The stored deck, or an empty list when none is stored.
	 */
	public static List<Card> getCards(Context context) {
		String value = getPreferences(context).getString(CARDS, "");
		List<Card> cards = new ArrayList<Card>();
		for (int i = 0; i < value.length(); i++)
			cards.add(new Card(value.charAt(i) == '1'));
		return cards;
	}

	public static void putSign(String sign, Context context) {
		getPreferences(context).edit().putString(SIGN, sign).commit();
	}

	/**
	 * The stored sign, or Aries when none is stored.
	 */
	public static String getSign(Context context) {
		// The default is read from the aries_sign resource on each call.
		return getPreferences(context).getString(SIGN, context.getString(R.string.aries_sign));
	}
}
