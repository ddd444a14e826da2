/*
 * Reports whether the context's current configuration is in portrait orientation.
 */
package me.evdanor.android.view;

import android.content.Context;
import android.content.res.Configuration;

public class WindowUtils {

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
