package dortebex.pl6090;

import android.os.Bundle;

/**
 * The More tab's menu: the six entries of MoreActivityBase, in the order it lists them.
 */
public class MoreActivity extends MoreActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each tag goes to insertMoreButton once, in this array's order.
		for (String tag : new String[] { "sgulot", "dreams", "luckyday", "daily", "numerology_name", "numerology_personal" }) {
			insertMoreButton(tag);
		}
	}
}
