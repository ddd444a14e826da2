/*
 * Singleton that keeps the app language in shared preferences under the key language. getLANG
 * always reads the stored value, setLANG writes through updateLocalCache, and isCharge is true
 * only for cn.
 */
package com.brivomex.foods.util;

import android.content.Context;

import me.evdanor.android.preference.PreferencesUtils;

public class UserManager {

	private static UserManager instance;

	private Context context;

	private String LANG;

	public boolean isCharge() {
		return "cn".equals(getLANG());
	}

	// 私有化构造函数
	private UserManager(Context context) {
		this.context = context;
		this.LANG = PreferencesUtils.getString(context, "language");
	}

	public String getLANG() {
		return PreferencesUtils.getString(context, "language");
	}

	public void setLANG(String lANG) {
		LANG = lANG;

		// 更新本地缓存
		updateLocalCache();

	}

	public synchronized void updateLocalCache() {
		// A null language removes the key instead of storing a value.
		if (LANG != null) {
			PreferencesUtils.putString(context, "language", LANG);
		} else {
			PreferencesUtils.remove(context, "language");
		}
	}

	// 获取实例
	public synchronized static UserManager getInstance(Context context) {
		// The first non-null context creates the instance, and later contexts are ignored. A null
		// context passed before that returns null.
		if (null == instance)
			if (null != context)// 上下文为空，返回null
				instance = new UserManager(context);
		return instance;
	}
}
