package com.telnenor.mobile.csdk.umupdate.b;

/**
 * The update service's answer.
 */
public class f {
	/** The response body; null when none came. */
	public String b;
}
