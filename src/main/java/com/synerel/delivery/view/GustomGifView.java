package com.synerel.delivery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.synerel.delivery.R;

/**
 * "Refreshing" indicator: the loading drawable, turning while the view is shown.
 */
public class GustomGifView extends View {

	/** Degrees turned per frame, one frame every FRAME_MS. */
	private static final int STEP = 30;
	private static final int FRAME_MS = 80;

	private final Drawable mDrawable;
	private int mAngle;

	public GustomGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDrawable = getResources().getDrawable(R.drawable.loading);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mDrawable.setBounds(0, 0, getWidth(), getHeight());
		canvas.save();
		canvas.rotate(mAngle, getWidth() / 2f, getHeight() / 2f);
		mDrawable.draw(canvas);
		canvas.restore();
		if (isShown()) {
			mAngle = (mAngle + STEP) % 360;
			postInvalidateDelayed(FRAME_MS);
		}
	}
}
