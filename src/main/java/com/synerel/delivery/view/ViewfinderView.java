package com.synerel.delivery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.synerel.delivery.R;
import com.synerel.delivery.camara.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything outside the framing rectangle, draws the
 * frame, a blinking red laser line across its middle and the points the decoder reported. After
 * a scan it shows the scanned frame instead, until drawViewfinder() is called again.
 */
public class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 100L;
	private static final int[] LASER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mMaskColor;
	private final int mResultColor;
	private final int mFrameColor;
	private final int mLaserColor;
	private final int mPointColor;
	private Bitmap mResultBitmap;
	private int mLaserAlpha;
	private List<ResultPoint> mPossiblePoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskColor = getResources().getColor(R.color.viewfinder_mask);
		mResultColor = getResources().getColor(R.color.result_view);
		mFrameColor = getResources().getColor(R.color.viewfinder_frame);
		mLaserColor = getResources().getColor(R.color.viewfinder_laser);
		mPointColor = getResources().getColor(R.color.possible_result_points);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		mPaint.setAlpha(255);
		mPaint.setColor(mResultBitmap != null ? mResultColor : mMaskColor);
		canvas.drawRect(0, 0, width, frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, mPaint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, mPaint);
		canvas.drawRect(0, frame.bottom + 1, width, height, mPaint);

		if (mResultBitmap != null) {
			mPaint.setAlpha(255);
			canvas.drawBitmap(mResultBitmap, null, frame, mPaint);
			return;
		}
		mPaint.setColor(mFrameColor);
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, mPaint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, mPaint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, mPaint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, mPaint);

		mPaint.setColor(mLaserColor);
		mPaint.setAlpha(LASER_ALPHA[mLaserAlpha]);
		mLaserAlpha = (mLaserAlpha + 1) % LASER_ALPHA.length;
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, mPaint);

		// Points found since the last frame are drawn once, then dropped. The decode thread adds them.
		List<ResultPoint> points;
		synchronized (this) {
			points = mPossiblePoints;
			mPossiblePoints = new ArrayList<ResultPoint>();
		}
		mPaint.setAlpha(255);
		mPaint.setColor(mPointColor);
		for (ResultPoint point : points) {
			canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, mPaint);
		}
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Back to the live viewfinder after a result was shown. */
	public void drawViewfinder() {
		mResultBitmap = null;
		invalidate();
	}

	/** Shows the scanned frame in place of the laser. */
	public void drawResultBitmap(Bitmap barcode) {
		mResultBitmap = barcode;
		invalidate();
	}

	public synchronized void addPossibleResultPoint(ResultPoint point) {
		mPossiblePoints.add(point);
	}
}
