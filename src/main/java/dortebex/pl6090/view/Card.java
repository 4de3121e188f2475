package dortebex.pl6090.view;

/**
 * One tarot card of the deck; an opened card can't be drawn again.
 */
public class Card {

	private boolean opened;

	public Card(boolean opened) {
		this.opened = opened;
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * PreferencesUtils stores this flag as '1' or '0'.
	 */
	public void setOpened(boolean opened) {
		this.opened = opened;
	}
}
