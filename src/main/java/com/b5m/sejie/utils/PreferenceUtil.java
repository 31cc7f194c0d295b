/*
 * Wraps the default SharedPreferences of the given context. Every call fetches the preferences
 * again, so callers hold no handle, and a read sees what a save with the same key stored.
 */
package com.b5m.sejie.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Values in the app's default SharedPreferences. Missing strings read as "", missing ints as 0,
 * unless a default is given.
 */
public class PreferenceUtil {

	public static String readStringValue(Context context, String key) {
		return readStringValue(context, key, "");
	}

	public static String readStringValue(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static int readIntValue(Context context, String key) {
		return readIntValue(context, key, 0);
	}

	public static int readIntValue(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void saveStringValue(Context context, String key, String value) {
		// commit() writes synchronously and its success flag is dropped, so the caller cannot
		// learn whether the write succeeded.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveIntValue(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
