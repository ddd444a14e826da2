/*
 * Stores a context and an alias at construction, and updateAliasAndTags registers that alias with
 * JPush. Only the alias is sent, and the callback body is empty, so the caller gets no response
 * code.
 */
package com.brivomex.foods.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushTagsAndAliasManager {
	public Context context;
	public String aliasString;

	public JPushTagsAndAliasManager(Context context, String aliasString) {
		this.context = context;
		this.aliasString = aliasString;
	}

	public void updateAliasAndTags() {

		JPushInterface.setAlias(context, aliasString, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
			}
		});
	}

}
