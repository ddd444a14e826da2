package com.telnenor.mobile.csdk.umupdate.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers.
 */
public class j {

	public static Map<String, String> a() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("Accept", "application/json");
		return headers;
	}
}
