package com.synerel.delivery.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.CaptureActivity;
import com.synerel.delivery.camara.CameraManager;
import com.synerel.delivery.view.ViewfinderView;

import java.util.Vector;

/**
 * Drives scanning on the main thread: keeps one preview frame at a time going to the decode thread
 * until a code is found, then hands the result to the activity and waits for restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity	activity;
	private final DecodeThread		decodeThread;
	private State					state;

	/** Null formats mean every format the reader knows; a null character set means its default. */
	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		// Points the reader finds on the way are shown on the viewfinder.
		decodeThread = new DecodeThread(this, decodeFormats, characterSet, point -> {
			ViewfinderView viewfinder = activity.getViewfinderView();
			if (viewfinder != null) {
				viewfinder.addPossibleResultPoint(point);
			}
		});
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Keep refocusing while frames are being decoded.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable(DecodeThread.BARCODE_BITMAP));
		} else if (message.what == R.id.decode_failed) {
			// Nothing found in this frame: try the next one.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/** Stops the preview and the decode thread, waiting for a decode in progress to end. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// leave it
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/** Scans again after a result (no-op while already scanning). */
	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
