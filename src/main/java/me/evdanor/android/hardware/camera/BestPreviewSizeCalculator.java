package me.evdanor.android.hardware.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

import me.evdanor.android.hardware.DeviceUtils;

/**
 * Picks the camera preview size that best fits the screen.
 */
public class BestPreviewSizeCalculator {
	private final float screenRatio;
	private final List<Camera.Size> supportedPreviewSizes;
	private int minPreviewSizePixels;

	public BestPreviewSizeCalculator(Context context, List<Camera.Size> supportedPreviewSizes) {
		Point screen = DeviceUtils.getScreenSize(context);
		this.screenRatio = (float) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
		this.supportedPreviewSizes = supportedPreviewSizes;
	}

	public void setMinPreviewSizePixels(int minPreviewSizePixels) {
		this.minPreviewSizePixels = minPreviewSizePixels;
	}

	/**
	 * Of the sizes with at least the minimum pixels, the one whose shape is nearest the
	 * screen's, the larger on a tie; null when none is big enough.
	 */
	public Camera.Size getPreviewSize() {
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		if (supportedPreviewSizes == null) {
			return null;
		}
		for (Camera.Size size : supportedPreviewSizes) {
			int pixels = size.width * size.height;
			if (pixels < minPreviewSizePixels) {
				continue;
			}
			float diff = Math.abs((float) Math.max(size.width, size.height)
					/ Math.min(size.width, size.height) - screenRatio);
			if (best == null || diff < bestDiff
					|| (diff == bestDiff && pixels > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}
}
