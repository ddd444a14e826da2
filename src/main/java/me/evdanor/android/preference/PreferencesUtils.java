package me.evdanor.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferencesUtils {

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Null when the key was never stored.
	 */
	public static String getString(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static boolean putString(Context context, String key, String value) {
		return preferences(context).edit().putString(key, value).commit();
	}

	public static boolean remove(Context context, String key) {
		return preferences(context).edit().remove(key).commit();
	}
}
