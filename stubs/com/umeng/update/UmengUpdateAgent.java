package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.telnenor.mobile.csdk.umupdate.b.BaseUrlRequest;
import com.telnenor.mobile.csdk.umupdate.b.e;
import com.telnenor.mobile.csdk.umupdate.b.f;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng update SDK's agent, which can't be had here: it asks the update
 * service through BaseUrlRequest in the background and, when the answer names a newer version
 * than the app's, offers it in a dialog. The answer is JSON: {"version_code": 2, "version":
 * "2.0", "path": "<download URL>"}.
 */
public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(final Context context) {
		if (updateOnlyWifi) {
			NetworkInfo wifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi == null || !wifi.isConnected()) {
				return;
			}
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				e request = new e(context);
				f answer = new BaseUrlRequest().request(request);
				if (answer == null || answer.b == null) {
					return;
				}
				try {
					final JSONObject json = new JSONObject(answer.b);
					if (json.optInt("version_code") > request.getVersionCode()) {
						main.post(new Runnable() {
							@Override
							public void run() {
								showDialog(context, json.optString("version"), json.optString("path"));
							}
						});
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}

	private static String string(Context context, String name, Object... formatArgs) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()), formatArgs);
	}

	private static void showDialog(final Context context, String version, final String path) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(string(context, "UMUpdateTitle"))
				.setMessage(string(context, "UMNewVersion", version))
				.setPositiveButton(string(context, "UMUpdateNow"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the download address with a view intent, whereas the real Umeng
						// agent downloads the APK itself.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(path)));
					}
				}).setNegativeButton(string(context, "UMNotNow"), null).show();
	}
}
