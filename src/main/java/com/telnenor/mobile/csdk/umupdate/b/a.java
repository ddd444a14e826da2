package com.telnenor.mobile.csdk.umupdate.b;

/**
 * The update service's addresses, tried in turn. A setting: a run or test points them at the
 * service it uses.
 */
public class a {
	public static String[] c = { "http://update.expo.example/update", "http://update2.expo.example/update" };
}
