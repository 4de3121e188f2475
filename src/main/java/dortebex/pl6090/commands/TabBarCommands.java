/*
 * Fixed names of the five tab bar destinations, matched against activity names.
 */
package dortebex.pl6090.commands;

public enum TabBarCommands {
	HOROSCOPE, INDEX, MORE, NUMEROLOGY, TAROT
}
