package me.evdanor.android.view;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

	/**
	 * The bounds of view in the coordinates of relativeView.
	 */
	public static Rect getRelativeRect(View view, View relativeView) {
		int[] location = new int[2];
		int[] relativeLocation = new int[2];
		view.getLocationInWindow(location);
		relativeView.getLocationInWindow(relativeLocation);
		int left = location[0] - relativeLocation[0];
		int top = location[1] - relativeLocation[1];
		return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
	}
}
