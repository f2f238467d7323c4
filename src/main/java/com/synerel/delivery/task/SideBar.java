/*
 * Draws 27 index letters in equal-height slots and maps a touch's y to a slot. A down or move onto
 * a new slot updates the chosen index, the hint view and the listener, then redraws. Any other
 * action clears the choice, hides the hint and drops the background.
 */
package com.synerel.delivery.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.synerel.delivery.R;

/**
 * Vertical "#", "A".."Z" bar of the task list dialog. A touched letter is shown in the hint
 * TextView and passed to the listener, which scrolls the list.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mChoose = -1;
	private TextView mTextView;
	private OnTouchingLetterChangedListener mListener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(getResources().getDimension(R.dimen.letter_textsize));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			// Subtracting half of ascent plus descent centres each letter vertically in its slice.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// E.g. y=105 in a 540-pixel view gives 105/540*27=5.25, truncated to 5, "E"; a y at or
		// below the bottom gives 27 or more, which the check drops.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundResource(R.drawable.quick_sidebar_background);
			// Only a change of slot notifies, so moving within one letter repeats no callback.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mTextView != null) {
					mTextView.setText(LETTERS[index]);
					mTextView.setVisibility(View.VISIBLE);
				}
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		}
		// Returning true claims the gesture, so later MOVE and UP events keep coming here.
		return true;
	}
}
