/*
 * Sets up the five-button tab bar on a screen. Each init method finds one HebrewButtonLayout by id
 * and first applies its not-pressed background and title. It then compares activityName with the
 * matching TabBarCommands constant's name. On a match it switches to the pressed drawables and
 * adds no click listener; otherwise it installs a listener that starts that tab's activity with
 * the extra mistikanim.typeOfActivity set to the target class's simple name. init wires all five
 * buttons this way, and initFromNotBaseActivity differs only in the more button, which always gets
 * a listener.
 */
package dortebex.pl6090.controllers;

import android.content.Intent;
import android.view.View;

import dortebex.pl6090.BaseActivity;
import dortebex.pl6090.HoroscopeActivity;
import dortebex.pl6090.IndexActivity;
import dortebex.pl6090.MoreActivity;
import dortebex.pl6090.NumerologyActivity;
import dortebex.pl6090.R;
import dortebex.pl6090.TarotActivity;
import dortebex.pl6090.commands.TabBarCommands;
import dortebex.pl6090.utils.HebrewButtonLayout;

public class TabBarController {

	/**
	 * Same order as init, but uses initMoreFromNotBaseActivity, so on a screen named MORE the more
	 * button still launches MoreActivity.
	 */
	public static void initFromNotBaseActivity(final BaseActivity activity, final String activityName) {
		initHoroscope(activity, activityName);
		initTarot(activity, activityName);
		initNumerology(activity, activityName);
		initMoreFromNotBaseActivity(activity,
				activityName);
		initIndex(activity, activityName);
	}

	/**
	 * activityName must be one of the TabBarCommands names, such as TAROT, for a tab to show as
	 * pressed; any other string leaves all five buttons unpressed and clickable, and null throws
	 * when equals is called on it.
	 */
	public static void init(BaseActivity activity, String activityName) {
		initHoroscope(activity, activityName);
		initTarot(activity, activityName);
		initNumerology(activity, activityName);
		initMore(activity, activityName);
		initIndex(activity, activityName);
	}

	public static void initHoroscope(final BaseActivity activity,
			final String activityName) {
		// The cast requires the view with this id to be a HebrewButtonLayout; if the id is absent
		// from the layout, currentLayout is null and the next call throws.
		HebrewButtonLayout currentLayout = (HebrewButtonLayout) activity
				.findViewById(R.id.tab_bar_horoscope);

		// Not-pressed drawables are set unconditionally first, so the pressed branch only has to
		// override them.
		currentLayout
				.setTabBarButtonBackground(R.drawable.tab_bar_horoscope_not_pressed_bg);
		currentLayout
				.setButtonTitle(R.drawable.tab_bar_horoscope_not_pressed_title);

		// An enum's toString returns the constant name, so this is an exact, case-sensitive
		// comparison with HOROSCOPE.
		if (activityName.equals(TabBarCommands.HOROSCOPE.toString())) {
			currentLayout
					.setTabBarButtonBackground(R.drawable.tab_bar_horoscope_pressed_bg);
			currentLayout
					.setButtonTitle(R.drawable.tab_bar_horoscope_pressed_title);
		} else {
			currentLayout.setButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(
							activity,
							HoroscopeActivity.class);
					// The extra carries the target class's simple name, for example
					// HoroscopeActivity, which differs from the TabBarCommands name HOROSCOPE used
					// for matching.
					intent.putExtra("mistikanim.typeOfActivity",
							HoroscopeActivity.class.getSimpleName());

					activity.startActivity(intent);
				}
			});
		}
	}

	public static void initTarot(final BaseActivity activity,
			final String activityName) {
		HebrewButtonLayout currentLayout = (HebrewButtonLayout) activity
				.findViewById(R.id.tab_bar_tarot);

		currentLayout
				.setTabBarButtonBackground(R.drawable.tab_bar_tarot_not_pressed_bg);
		currentLayout
				.setButtonTitle(R.drawable.tab_bar_tarot_not_pressed_title);

		// As with the horoscope button, the current tab gets pressed drawables and no listener.
		if (activityName.equals(TabBarCommands.TAROT.toString())) {
			currentLayout
					.setTabBarButtonBackground(R.drawable.tab_bar_tarot_pressed_bg);
			currentLayout
					.setButtonTitle(R.drawable.tab_bar_tarot_pressed_title);
		} else {
			currentLayout.setButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity,
							TarotActivity.class);
					intent.putExtra("mistikanim.typeOfActivity",
							TarotActivity.class.getSimpleName());

					activity.startActivity(intent);
				}
			});
		}
	}

	public static void initNumerology(final BaseActivity activity,
			final String activityName) {
		HebrewButtonLayout currentLayout = (HebrewButtonLayout) activity
				.findViewById(R.id.tab_bar_numerology);

		currentLayout
				.setTabBarButtonBackground(R.drawable.tab_bar_numerology_not_pressed_bg);
		currentLayout
				.setButtonTitle(R.drawable.tab_bar_numerology_not_pressed_title);

		if (activityName.equals(TabBarCommands.NUMEROLOGY.toString())) {
			currentLayout
					.setTabBarButtonBackground(R.drawable.tab_bar_numerology_pressed_bg);
			currentLayout
					.setButtonTitle(R.drawable.tab_bar_numerology_pressed_title);
		} else {
			currentLayout.setButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(
							activity, NumerologyActivity.class);
					intent.putExtra("mistikanim.typeOfActivity",
							NumerologyActivity.class.getSimpleName());
					// Numerology is the only tab that sends a second extra, fixing the numerology
					// type to two_dates.
					intent.putExtra("numerologyActivity.typeOfNumerology",
							"two_dates");

					activity.startActivity(intent);
				}
			});
		}
	}

	public static void initMore(final BaseActivity activity,
			final String activityName) {
		HebrewButtonLayout currentLayout = (HebrewButtonLayout) activity
				.findViewById(R.id.tab_bar_more);

		currentLayout
				.setTabBarButtonBackground(R.drawable.tab_bar_more_not_pressed_bg);
		currentLayout
				.setButtonTitle(R.drawable.tab_bar_more_not_pressed_title);

		// With activityName MORE, this method leaves the button without a listener, unlike
		// initMoreFromNotBaseActivity.
		if (activityName.equals(TabBarCommands.MORE.toString())) {
			currentLayout
					.setTabBarButtonBackground(R.drawable.tab_bar_more_pressed_bg);
			currentLayout.setButtonTitle(R.drawable.tab_bar_more_pressed_title);
		} else {
			currentLayout.setButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(
							activity, MoreActivity.class);
					intent.putExtra("mistikanim.typeOfActivity",
							MoreActivity.class.getSimpleName());

					activity.startActivity(intent);
				}
			});
		}
	}

	public static void initIndex(final BaseActivity activity,
			final String activityName) {
		HebrewButtonLayout currentLayout = (HebrewButtonLayout) activity
				.findViewById(R.id.tab_bar_index);

		currentLayout
				.setTabBarButtonBackground(R.drawable.tab_bar_index_not_pressed_bg);
		currentLayout
				.setButtonTitle(R.drawable.tab_bar_index_not_pressed_title);

		// Index follows the same rule: pressed look and no listener only when activityName is
		// INDEX.
		if (activityName.equals(TabBarCommands.INDEX.toString())) {
			currentLayout
					.setTabBarButtonBackground(R.drawable.tab_bar_index_pressed_bg);
			currentLayout
					.setButtonTitle(R.drawable.tab_bar_index_pressed_title);
		} else {
			currentLayout.setButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(
							activity, IndexActivity.class);
					intent.putExtra("mistikanim.typeOfActivity",
							IndexActivity.class.getSimpleName());
					activity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Uses the same drawables as initMore, but the listener below is installed for every
	 * activityName.
	 */
	public static void initMoreFromNotBaseActivity(
			final BaseActivity activity,
			final String activityName) {
		HebrewButtonLayout currentLayout = (HebrewButtonLayout) activity
				.findViewById(R.id.tab_bar_more);

		currentLayout
				.setTabBarButtonBackground(R.drawable.tab_bar_more_not_pressed_bg);
		currentLayout
				.setButtonTitle(R.drawable.tab_bar_more_not_pressed_title);

		if (activityName.equals(TabBarCommands.MORE.toString())) {
			currentLayout
					.setTabBarButtonBackground(R.drawable.tab_bar_more_pressed_bg);
			currentLayout.setButtonTitle(R.drawable.tab_bar_more_pressed_title);
		}

		// the listener is set even when "more" is the current tab
		currentLayout.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts MoreActivity through startActivity with only the type extra; no
				// flags are set on the intent.
				Intent intent = new Intent();
				intent.setClass(activity,
						MoreActivity.class);
				intent.putExtra("mistikanim.typeOfActivity",
						MoreActivity.class.getSimpleName());

				activity.startActivity(intent);
			}
		});
	}
}
