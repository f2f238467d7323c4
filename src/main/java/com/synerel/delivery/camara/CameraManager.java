package com.synerel.delivery.camara;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the back camera for the capture screens: opens and configures it, runs the preview and hands
 * single preview frames and auto-focus results to handlers. In portrait the preview is shown turned
 * by 90 degrees, and frames are turned the same way before decoding.
 */
public final class CameraManager {

	private static CameraManager	cameraManager;

	private final Context			context;
	private Camera					camera;
	/** Preview size as the camera delivers frames (sensor orientation, landscape). */
	private Point					preview;
	private boolean					portrait;
	private boolean					previewing;
	private Handler					previewHandler;
	private int						previewMessage;
	private Handler					focusHandler;
	private int						focusMessage;

	/** One-shot: the next frame goes to the waiting handler as (what, width, height, data). */
	private final Camera.PreviewCallback	previewCallback	= (data, cam) -> {
		if (previewHandler != null) {
			previewHandler.obtainMessage(previewMessage, preview.x, preview.y, data).sendToTarget();
			previewHandler = null;
		}
	};

	/** The focus result comes back 1.5 s later, so a continuing preview refocuses at that pace. */
	private final Camera.AutoFocusCallback	autoFocusCallback	= (success, cam) -> {
		if (focusHandler != null) {
			focusHandler.sendMessageDelayed(focusHandler.obtainMessage(focusMessage, success), 1500L);
			focusHandler = null;
		}
	};

	/** Safe to call repeatedly; the first call wins and no camera is touched here. */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera on first use, choosing the supported preview size closest to the screen, and
	 * shows the preview on the holder.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back camera");
			}
			Point screen = getScreen();
			portrait = screen.y > screen.x;
			int longSide = Math.max(screen.x, screen.y), shortSide = Math.min(screen.x, screen.y);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size best = parameters.getPreviewSize();
			for (Camera.Size s : parameters.getSupportedPreviewSizes()) {
				if (Math.abs(s.width - longSide) + Math.abs(s.height - shortSide)
						< Math.abs(best.width - longSide) + Math.abs(best.height - shortSide)) {
					best = s;
				}
			}
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
			preview = new Point(best.width, best.height);
			if (portrait) {
				camera.setDisplayOrientation(90);
			}
		}
		camera.setPreviewDisplay(holder);
	}

	/** Releases the camera; does nothing when none is open. */
	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			focusHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame is sent to handler as message what (arg1/arg2 = frame width/height, obj = NV21 bytes). */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** After the next focus the handler gets message what (obj = Boolean success). */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			focusHandler = handler;
			focusMessage = what;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// Fixed-focus cameras refuse auto-focus; scanning goes on without it.
				focusHandler = null;
			}
		}
	}

	/**
	 * The box the user aims the code into, in screen pixels: 3/4 of the width, centred, its bottom
	 * on the screen's middle line (the tips sit just below it).
	 */
	public Rect getFramingRect() {
		Point screen = getScreen();
		int width = screen.x * 3 / 4;
		int height = Math.min(width, screen.y / 2 - 20);
		int left = (screen.x - width) / 2;
		int top = screen.y / 2 - height;
		return new Rect(left, top, left + width, top + height);
	}

	/** The framing rect in the coordinates of a (turned, in portrait) preview frame; null while closed. */
	public Rect getFramingRectInPreview() {
		if (preview == null) {
			return null;
		}
		Rect rect = getFramingRect();
		Point screen = getScreen();
		int width = portrait ? preview.y : preview.x;
		int height = portrait ? preview.x : preview.y;
		return new Rect(rect.left * width / screen.x, rect.top * height / screen.y,
				rect.right * width / screen.x, rect.bottom * height / screen.y);
	}

	/** The luminance (Y plane) of an NV21 frame, turned upright in portrait and cropped to the framing rect. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (portrait) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int w = width;
			width = height;
			height = w;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	private Point getScreen() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
