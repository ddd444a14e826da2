package com.brivomex.foods.util;

import android.content.Context;

/**
 * The two ways the app reaches the site: mobile data (3G and later) and Wi-Fi.
 */
public class NetWifl {

	/**
	 * True while mobile data is connected.
	 */
	public static boolean is3rd(Context context) {
		return NetUtils.isMobileConnected(context);
	}

	/**
	 * True while Wi-Fi is connected.
	 */
	public static boolean IsStartWifi(Context context) {
		return NetUtils.isWifiConnected(context);
	}
}
