/*
 * Abstract base for the app's screens: it records each live instance in the shared activitys list
 * and runs a fixed three-step setup in onCreate. It also offers shortcuts for toasts, network
 * checks and starting activities, plus a progress dialog that is built lazily. The UserManager
 * singleton supplies the language, which picks the dialog text. MobclickAgent sessions are paired
 * in onResume and onPause.
 */
package com.brivomex.foods.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.Toast;

import com.brivomex.foods.R;
import com.brivomex.foods.util.CustomProgressDialog;
import com.brivomex.foods.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.evdanor.android.imageloader.ImageLoader;
import me.evdanor.android.net.NetworkUtils;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Shared across screens; every activity built on this class is appended here on creation, in
	 * creation order, and removed on destroy.
	 */
	public static List<Activity> activitys = new ArrayList<Activity>();
	/**
	 * Subclasses get findViews, registerEvents and init in that order. No content view is set
	 * here, so a subclass must set one before or inside findViews. Listeners added in
	 * registerEvents can rely on the views already being found.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activitys.add(this);
		findViews();
		registerEvents();
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public abstract void findViews();

	public abstract void registerEvents();

	public abstract void init();

	public void SkipActivity(Class activityClass) {
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish runs after the default back handling, so pressing back always ends this screen.
		finish();
	}

	/**
	 * 快捷提示
	 * 
	 * @param tipMsg
	 */
	public void toastS(String tipMsg) {
		Toast.makeText(getBaseContext(), tipMsg, Toast.LENGTH_SHORT).show();
	}

	public void toastS(int tip) {
		Toast.makeText(getBaseContext(), getString(tip), Toast.LENGTH_SHORT).show();
	}

	/**
	 * With showTip true, a failed check also shows the network-disabled toast before returning
	 * false.
	 */
	public boolean isNetworkAvailable(boolean showTip) {
		if (isNetworkAvailable()) {
			return true;
		} else {
			if (showTip)
				toastS(R.string.toast_network_disabled);
			return false;
		}
	}

	public boolean isNetworkAvailable() {
		return NetworkUtils.isConnectedByState(getBaseContext());
	}

	public void startActivity(Class<? extends Activity> targetActivity) {
		startActivity(new Intent(getBaseContext(), targetActivity));
	}

	public void startActivity(Class<? extends Activity> targetActivity, Bundle arguments) {
		// A null bundle is replaced by an empty one, so putExtras always receives a Bundle.
		if (arguments == null) {
			arguments = new Bundle();
		}
		startActivity(new Intent(getBaseContext(), targetActivity).putExtras(arguments));
	}

	public void startActivityForResult(Class<? extends Activity> targetActivity, int requestCode) {
		startActivityForResult(new Intent(getBaseContext(), targetActivity), requestCode);
	}

	public void startActivityForResult(Class<? extends Activity> targetActivity, int requestCode, Bundle arguments) {
		if (arguments == null) {
			arguments = new Bundle();
		}
		startActivityForResult(new Intent(getBaseContext(), targetActivity).putExtras(arguments), requestCode);
	}

	public void cleanImageLoaderMethod() {
		ImageLoader.getInstance(getBaseContext()).clearAllCache();
	}

	public void findImageLoaderPicMethod() {

	}

	public CustomProgressDialog progressDialog = null;

	public void startProgressDialog() {
		// The message is fixed when the dialog is created. A language change only shows up after
		// stopProgressDialog has set the field back to null.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(isChargeBase() ? "正在加载中..." : "Loading...");
		}
		// On a finishing activity the dialog is kept but not shown.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving this activity. Removing the activity
		// limits activitys to screens not yet destroyed.
		stopProgressDialog();
		activitys.remove(this);
	}

	public final String getLANGBase() {
		return UserManager.getInstance(getBaseContext()).getLANG();
	}

	public boolean isChargeBase() {
		return UserManager.getInstance(getBaseContext()).isCharge();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
