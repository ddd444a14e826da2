/*
 * A process-wide singleton that owns one ProgressDialog at a time. startProgressDialog builds and
 * shows a loading dialog unless one is already showing, endProgressDialog dismisses it, and
 * isLoading reports whether it is visible.
 */
package com.brivomex.foods.common;

import android.app.ProgressDialog;
import android.content.Context;

public class Method {
	private static Method method = null;
	private Method() {
	}

	public static Method getInstance() {
		if (method == null) {
			method = new Method();
		}
		return method;
	}

	private ProgressDialog dialog;

	public ProgressDialog createLoadingDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.show();
		dialog.setMessage("正在加载数据....");
		return dialog;
	}

	public void log() {
	}

	public void log(String log) {
	}

	public void log(int log) {
	}

	public void startProgressDialog(Context context) {
		if (context == null) {
			log("==== start failed context null");
		} else {
			// A dismissed dialog stays referenced, so isLoading returns false and the next start
			// builds a fresh one. Touches outside the dialog do not cancel it.
			if ((dialog == null) || !dialog.isShowing()) {
				dialog = createLoadingDialog(context);
				dialog.setCanceledOnTouchOutside(false);
			}
		}
	}

	public void endProgressDialog() {
		log("==== end " + dialog);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isLoading() {
		return dialog != null ? dialog.isShowing() : false;
	}
}
