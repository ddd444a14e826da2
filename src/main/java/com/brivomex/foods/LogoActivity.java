/*
 * Splash screen. findViews starts the two_in animation, and init registers NetReceiver for
 * connectivity changes. When initNEW is called, it starts a 2-second timer and unregisters the
 * receiver. When the timer fires, a first launch (no "welcome" flag) goes to LanguageActivity. A
 * returning user with a saved language goes through a network check; if there is no network a
 * toast is shown, otherwise a worker thread posts message 2, which opens MainActivity.
 */
package com.brivomex.foods;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.brivomex.foods.common.BaseActivity;
import com.brivomex.foods.util.NetReceiver;
import com.brivomex.foods.util.NetWifl;

import me.evdanor.android.preference.PreferencesUtils;

/**
 * Title: 启动界面
 **/
public class LogoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static reference to the current instance, assigned in findViews.
	 */
	public static LogoActivity logoActivity = null;

	ImageView	start_imageview;

	View view;
	
    NetReceiver mReceiver = new NetReceiver();          //网络监听广播
	IntentFilter mFilter = new IntentFilter();          //intent过滤器，注册网络监听广播用
	
	private LogoActivity mySelf() {
		return this;
	}

	public void findViews() {
		setContentView(R.layout.activity_logo);
		view = findViewById(R.id.view);
		start_imageview = (ImageView) findViewById(R.id.start_imageview);
		view.setAnimation(AnimationUtils.loadAnimation(LogoActivity.this,
				R.anim.two_in));
		logoActivity = this;
	}

	private void initHandle() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The flag must equal "welcome"; a null or any other value sends the user to
				// language selection.
				String welcome = PreferencesUtils.getString(LogoActivity.this,
						"welcome");

				if (welcome != null && welcome.equals("welcome")) {
					
					// With the flag set but an empty or null language, nothing happens and the
					// splash stays on screen.
					if(getLANGBase()!=null&&!getLANGBase().equals("")){
						
						boolean is3rd=NetWifl.is3rd(mySelf());
						boolean isWifi=NetWifl.IsStartWifi(mySelf());
						// Both checks are evaluated; when both are false only the toast of message
						// 4 is shown, and the splash stays open.
						if((!is3rd)&(!isWifi)){
							handler.sendEmptyMessage(4);
						}else {
							// The worker thread only posts message 2, so switching screens still
							// happens on the handler's thread.
							new Thread(runnable).start();
						}
					}
					
				} else {
					SkipActivity(LanguageActivity.class);
					LogoActivity.this.finish();
				}

			}
		}, 2000);

	}

	/**
	 * Code 2 toasts the language name, opens MainActivity and finishes; code 4 only toasts.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:

					toastS(isChargeBase() ? "中文语言" : "English language");
									
					SkipActivity(MainActivity.class);		
					LogoActivity.this.finish();
					break;
				case 4:
					String ss=isChargeBase()?"网络异常 ":"network anomaly";
	            	toastS(ss);
					break;
										
			}
		};
	};

	@Override
	public void registerEvents() {

	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
			// The receiver stays registered until initNEW or a back press unregisters it.
			mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(mReceiver, mFilter);
	}
	
	public void initNEW() {
		initHandle();
		if (mReceiver != null) {
			unregisterReceiverSafe(mReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private void submitLanguageNew(String lag) {
		handler.sendEmptyMessage(2);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The receiver may still be registered if initNEW never ran, so it is released here as
		// well.
		if (mReceiver != null) {
			unregisterReceiverSafe(mReceiver);
		}
		finish();

	}
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			submitLanguageNew(getLANGBase());
		}
	};
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * catching it lets both initNEW and onBackPressed call this in any order.
	 */
	private void unregisterReceiverSafe(BroadcastReceiver receiver) {
		try {
			mySelf().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.d("xxx----logoactivity---unregister", e.toString());

		}
	}
}
