package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK entry point, which can't be had here: it needs no set-up.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
