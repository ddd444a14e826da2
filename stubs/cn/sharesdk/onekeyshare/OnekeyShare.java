package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's one-key share panel, which can't be had here: a plain list of the
 * platforms. A choice runs the customise callback, hands the text on in an Android send
 * intent and reports complete, or an error when nothing takes it; dismissing reports cancel.
 */
public class OnekeyShare {
	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "LinkedIn" };

	private String title;
	private String text;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	/**
	 * This setter and the URL, title URL and comment setters are ignored in this stub, so only the
	 * title and text reach the share; the real OnekeyShare passes them on to the platform.
	 */
	public void setImagePath(String imagePath) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setComment(String comment) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(PLATFORMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, new Platform(PLATFORMS[which]));
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onCancel(null, Platform.ACTION_SHARE);
						}
					}
				}).show();
	}

	private void share(Context context, Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		// Shares through an Android send intent, whereas the real panel shares through the chosen
		// platform's SDK.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, params.getText());
		try {
			context.startActivity(send);
		} catch (ActivityNotFoundException e) {
			if (callback != null) {
				callback.onError(platform, Platform.ACTION_SHARE, e);
			}
			return;
		}
		if (callback != null) {
			callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
