/*
 * Reacts to connectivity-change broadcasts by printing the overall, Wi-Fi and mobile state and the
 * connection type from NetUtils. When connected it sends message 5 to LogoActivity's handler and
 * calls initNEW; otherwise it sends message 4.
 */
package com.brivomex.foods.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brivomex.foods.LogoActivity;

public class NetReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            boolean isConnected = NetUtils.isNetworkConnected(context);

            System.out.println("网络状态：" + isConnected);
            System.out.println("wifi状态：" + NetUtils.isWifiConnected(context));
            System.out.println("移动网络状态：" + NetUtils.isMobileConnected(context));
            System.out.println("网络连接类型：" + NetUtils.getConnectedType(context));

            if(isConnected){
                // This goes through the static LogoActivity.logoActivity field, so a LogoActivity
                // instance must be stored there before any connectivity broadcast reaches this
                // receiver.
                LogoActivity.logoActivity.handler.sendEmptyMessage(5);
                LogoActivity.logoActivity.initNEW();
            }
            else {
                LogoActivity.logoActivity.handler.sendEmptyMessage(4);
            }


        }

    }
}
