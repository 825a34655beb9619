package com.solvotra.tcmaps.util;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.bravador.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Small date, storage and view helpers. com.solvotra.tcmaps.tools.MyTools is the same class.
 */
public class MyTools {

	private static final String PREFS_NAME = "MyTools";

	/**
	 * Reformats a date string; text that does not parse gives "".
	 */
	public static String quickDateFormatter(String inPattern, String outPattern, String value) {
		try {
			return new SimpleDateFormat(outPattern).format(new SimpleDateFormat(inPattern).parse(value));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Whole days from start to end, negative when end is earlier.
	 */
	public static int daysBetweenDates(Date start, Date end) {
		return (int) TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
	}

	/**
	 * Whole hours from start to end, negative when end is earlier.
	 */
	public static int hoursBetween(Date start, Date end) {
		return (int) TimeUnit.MILLISECONDS.toHours(end.getTime() - start.getTime());
	}

	/**
	 * "st", "nd", "rd" or "th" for a day of the month; 11 to 13 take "th".
	 */
	public static String getDayOfMonthSuffix(int day) {
		if (day >= 11 && day <= 13)
			return "th";
		switch (day % 10) {
			case 1: return "st";
			case 2: return "nd";
			case 3: return "rd";
			default: return "th";
		}
	}

	/**
	 * The signed-in user's sync account, or null when there is none.
	 */
	public static Account loadAccount(Context context) {
		return Util.getCurrentAccount(context);
	}

	/**
	 * Disables the view, then enables it again after the delay.
	 */
	public static void disable(final View view, int millis) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, millis);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/**
	 * "" when nothing is stored under the key.
	 */
	public static String loadData(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void clearAllData(Context context) {
		prefs(context).edit().clear().apply();
	}
}
