package com.brivomex.foods.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import me.evdanor.android.net.NetworkUtils;

/**
 * Connection states as the connectivity service reports them.
 */
public class NetUtils {

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static boolean isConnected(Context context, int type) {
		NetworkInfo info = manager(context).getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isConnectedByState(context);
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * The ConnectivityManager.TYPE_* of the active connection, or -1 without one.
	 */
	public static int getConnectedType(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
