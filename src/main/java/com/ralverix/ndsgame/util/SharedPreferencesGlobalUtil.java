/*
 * Reads and writes string values in one private preferences file, "ndsgame_global", which every
 * caller shares.
 */
package com.ralverix.ndsgame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesGlobalUtil {

	private static final String PREFS_NAME = "ndsgame_global";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null when the key is unset.
	 */
	public static String getValue(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void setValue(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background. A
		// getValue right afterwards already sees the new value.
		getPreferences(context).edit().putString(key, value).apply();
	}
}
