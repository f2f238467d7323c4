/*
 * Decodes frames with a single MultiFormatReader whose hints are set once in the constructor from
 * the formats, character set and point callback. Its handler exists only after run has prepared
 * the looper, so getHandler blocks on a latch until then. decode crops the frame through
 * CameraManager, tries the reader, resets it after every attempt and answers the capture handler.
 */
package com.synerel.delivery.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.synerel.delivery.R;
import com.synerel.delivery.camara.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Looper thread that decodes preview frames (message decode) and ends on message quit. Each frame
 * is answered to the capture handler with decode_succeeded (obj = Result, data "barcode_bitmap" =
 * the cropped frame) or decode_failed.
 */
final class DecodeThread extends Thread {

	static final String			BARCODE_BITMAP	= "barcode_bitmap";

	private final Handler		captureHandler;
	private final MultiFormatReader	reader		= new MultiFormatReader();
	/**
	 * Counted down once run has created the handler, so getHandler never returns the field before
	 * it is assigned; a call made before start() waits for the thread to start.
	 */
	private final CountDownLatch	handlerReady	= new CountDownLatch(1);
	private Handler				handler;

	DecodeThread(Handler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback pointCallback) {
		super("DecodeThread");
		this.captureHandler = captureHandler;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// A null or empty format list leaves POSSIBLE_FORMATS unset, so the reader tries every
		// format it supports.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
		reader.setHints(hints);
	}

	/** Waits until the thread's looper runs. */
	Handler getHandler() {
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the handler returned may still be null.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		// Looper.prepare must run before a Handler is bound to this thread's looper.
		Looper.prepare();
		handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					// Quitting ends Looper.loop so run returns and the thread finishes; frames
					// still queued are dropped.
					Looper.myLooper().quit();
				}
			}
		};
		handlerReady.countDown();
		Looper.loop();
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result result = null;
		try {
			// decodeWithState keeps the hints set in the constructor rather than taking new ones
			// for each frame.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			reader.reset();
		}
		// A frame without a code is still answered so the capture side can request the next frame.
		if (result == null) {
			Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
			return;
		}
		Message message = Message.obtain(captureHandler, R.id.decode_succeeded, result);
		Bundle bundle = new Bundle();
		// The thumbnail of the cropped area becomes an ARGB_8888 Bitmap carried in the message's
		// Bundle under BARCODE_BITMAP.
		bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
				source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
		message.setData(bundle);
		message.sendToTarget();
	}
}
