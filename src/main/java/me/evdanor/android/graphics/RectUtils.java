package me.evdanor.android.graphics;

import android.graphics.Point;
import android.graphics.Rect;

public class RectUtils {

	/**
	 * Maps a rectangle from a source area onto a target area of another size. In portrait the
	 * source is the upright screen and the target the camera's landscape frame, so the axes swap.
	 */
	public static Rect mappingRect(Rect source, Point sourceSize, Point targetSize, boolean isPortrait) {
		if (isPortrait) {
			float scaleX = (float) targetSize.x / sourceSize.y;
			float scaleY = (float) targetSize.y / sourceSize.x;
			return new Rect((int) (source.top * scaleX), (int) (source.left * scaleY),
					(int) (source.bottom * scaleX), (int) (source.right * scaleY));
		}
		float scaleX = (float) targetSize.x / sourceSize.x;
		float scaleY = (float) targetSize.y / sourceSize.y;
		return new Rect((int) (source.left * scaleX), (int) (source.top * scaleY),
				(int) (source.right * scaleX), (int) (source.bottom * scaleY));
	}
}
