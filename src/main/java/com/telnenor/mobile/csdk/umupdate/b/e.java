package com.telnenor.mobile.csdk.umupdate.b;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * An update check: the app's package and version, posted as a form to a base URL.
 */
public class e {
	private final String packageName;
	private final int versionCode;
	private String baseUrl;

	public e(Context context) {
		packageName = context.getPackageName();
		int code = 0;
		try {
			code = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		versionCode = code;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * The request body, e.g. "package=com.brivomex.foods&version_code=1".
	 */
	public String toForm() {
		return "package=" + packageName + "&version_code=" + versionCode;
	}
}
