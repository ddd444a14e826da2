package me.evdanor.android.hardware.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera on a surface, runs its preview and its torch, and releases it.
 */
public class CameraManager {

	public interface CameraCallback {
		/**
		 * The camera is open and its preview not yet started: the time to set its parameters.
		 */
		void onInitCamera(Camera camera);

		void onStartPreview();

		void onStopPreview();
	}

	private final Activity activity;
	private final SurfaceHolder surfaceHolder;
	private final CameraCallback cameraCallback;
	private final LoopFocusManager loopFocusManager = new LoopFocusManager();
	private Camera camera;

	public CameraManager(Activity activity, SurfaceHolder surfaceHolder, CameraCallback cameraCallback) {
		this.activity = activity;
		this.surfaceHolder = surfaceHolder;
		this.cameraCallback = cameraCallback;
	}

	/**
	 * Opens the first back-facing camera, shows its preview upright on the surface and starts it.
	 * Throws when the device has no back camera or it can't be opened.
	 */
	public void openBackCamera() throws IOException {
		release();
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraId = -1;
		for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
			}
		}
		if (cameraId < 0) {
			throw new IOException("no back camera");
		}
		camera = Camera.open(cameraId);
		int[] degrees = { 0, 90, 180, 270 };
		int rotation = degrees[activity.getWindowManager().getDefaultDisplay().getRotation() % 4];
		camera.setDisplayOrientation((info.orientation - rotation + 360) % 360);
		camera.setPreviewDisplay(surfaceHolder);
		cameraCallback.onInitCamera(camera);
		loopFocusManager.setCamera(camera);
		camera.startPreview();
		cameraCallback.onStartPreview();
	}

	/**
	 * Turns the torch on or off. False when the camera is not open or can't take that state;
	 * turning off is always possible.
	 */
	public boolean setTorchFlash(boolean on) {
		if (camera == null) {
			return !on;
		}
		Camera.Parameters parameters = camera.getParameters();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes == null || !modes.contains(mode)) {
			return !on;
		}
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
		return true;
	}

	public LoopFocusManager getLoopFocusManager() {
		return loopFocusManager;
	}

	/**
	 * Stops the preview and lets the camera go; nothing happens while none is open.
	 */
	public void release() {
		if (camera != null) {
			loopFocusManager.stop();
			loopFocusManager.setCamera(null);
			camera.stopPreview();
			cameraCallback.onStopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Keeps the camera focusing again and again while the scan goes on. */
	public static class LoopFocusManager implements Runnable, Camera.AutoFocusCallback {
		private static final long INTERVAL = 2000;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private Camera camera;
		private boolean running;

		void setCamera(Camera camera) {
			this.camera = camera;
		}

		/**
		 * Starts focusing, at once or after one interval; a loop already running goes on.
		 */
		public void start(boolean delayed) {
			if (running || camera == null) {
				return;
			}
			running = true;
			handler.postDelayed(this, delayed ? INTERVAL : 0);
		}

		public void stop() {
			running = false;
			handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			if (running && camera != null) {
				camera.autoFocus(this);
			}
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (running) {
				handler.postDelayed(this, INTERVAL);
			}
		}
	}
}
