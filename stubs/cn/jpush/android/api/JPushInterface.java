package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push SDK's entry point, which can't be had here: it keeps the alias
 * the app sets and answers at once, and names the notification actions and extra that the
 * app's receiver listens for.
 */
public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Keeps the alias and reports success (code 0) to the callback.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	/**
	 * The alias last set; null before any.
	 */
	public static String getAlias() {
		return alias;
	}
}
