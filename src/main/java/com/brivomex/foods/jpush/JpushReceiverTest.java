/*
 * Broadcast receiver that writes a debug log, tagged cyd, when the intent action is a JPush
 * notification being opened or received.
 */
package com.brivomex.foods.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class JpushReceiverTest extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// bundle is used only inside the two action branches, so other actions arriving without
		// extras pass through untouched.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("cyd","ACTION_NOTIFICATION_OPENED");
			bundle.getString(JPushInterface.EXTRA_EXTRA);
		}
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("cyd","ACTION_MESSAGE_RECEIVED");
			bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		}
	}
}
