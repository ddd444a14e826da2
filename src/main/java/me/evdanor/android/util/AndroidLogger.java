package me.evdanor.android.util;

import android.util.Log;

public class AndroidLogger {
	private static final String TAG = "AndroidLogger";

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
