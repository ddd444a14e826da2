package me.evdanor.android.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes barcodes in the camera's preview frames, one frame at a time, within the scan area.
 * Frames are decoded on a thread of their own; results come back on the main thread.
 */
public class BarcodeScanner implements Camera.PreviewCallback {

	public interface BarcodeScanCallback {
		/**
		 * A frame was decoded: result is null when it held no barcode. Return true to go on with
		 * the next frame.
		 */
		boolean onDecodeCallback(Result result, byte[] sourceData, float scaleFactor);

		void onFoundPossibleResultPoint(ResultPoint point);
	}

	private final BarcodeScanCallback callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HandlerThread decodeThread = new HandlerThread("BarcodeScanner");
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private int previewWidth, previewHeight;
	private Rect scanAreaRect;
	private boolean running;

	public BarcodeScanner(Context context, BarcodeScanCallback callback) {
		this.callback = callback;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(final ResultPoint point) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						BarcodeScanner.this.callback.onFoundPossibleResultPoint(point);
					}
				});
			}
		});
		reader.setHints(hints);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	/**
	 * The camera whose frames are decoded, with its preview size already set.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
	}

	/**
	 * The area of the preview frame to decode; the whole frame where it falls outside.
	 */
	public void setScanAreaRectInPreview(Rect scanAreaRect) {
		this.scanAreaRect = scanAreaRect;
	}

	public void start() {
		running = true;
		requestFrame();
	}

	public void stop() {
		running = false;
	}

	public void release() {
		stop();
		decodeThread.quit();
	}

	private void requestFrame() {
		if (running && camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (!running || data == null) {
			return;
		}
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final Result result = decode(data);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (running && callback.onDecodeCallback(result, data, 1f)) {
							requestFrame();
						}
					}
				});
			}
		});
	}

	private Result decode(byte[] data) {
		Rect area = new Rect(0, 0, previewWidth, previewHeight);
		if (scanAreaRect != null && !area.intersect(scanAreaRect)) {
			area.set(0, 0, previewWidth, previewHeight);
		}
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, previewWidth, previewHeight, area.left, area.top, area.width(), area.height(), false))));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
