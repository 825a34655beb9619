/*
 * Stores and reads single booleans, strings and longs in one private preference file named
 * "TinyDB", and writes each change with apply(). Every instance opens that same file, so a value
 * written through one instance is read through another, and clear() empties the whole file.
 */
package com.solvotra.tcmaps.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small key-value store in its own preference file, shared with
 * com.solvotra.tcmaps.tools.TinyDB.
 */
public class TinyDB {

	private static final String PREFS_NAME = "TinyDB";

	private final SharedPreferences preferences;

	public TinyDB(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void putBoolean(String key, boolean value) {
		// apply() returns before the write reaches disk, but reads through the same preferences
		// see the new value at once.
		preferences.edit().putBoolean(key, value).apply();
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public void clear() {
		preferences.edit().clear().apply();
	}
}
