package com.synerel.delivery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.delivery.R;
import com.synerel.delivery.utils.PinyinUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Vertical "#", "A".."Z" bar beside a list. Touching a letter shows it in the overlay and scrolls
 * the list to the first item whose field (see set) starts with that letter.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mChoose = -1;
	private ListView mList;
	private TextView mOverlay;
	/** The letter of each data item, in list order. */
	private final List<String> mItemLetters = new ArrayList<String>();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(getResources().getDimension(R.dimen.letter_textsize));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Binds the bar to a list whose adapter shows data. The letter of an item is
	 * PinyinUtils.getAlpha of its field fieldName (declared in itemClass or a superclass, else read
	 * through its getter).
	 */
	public void set(ListView list, TextView overlay, List<?> data, Class<?> itemClass, String fieldName) {
		mList = list;
		mOverlay = overlay;
		mItemLetters.clear();
		for (Object item : data) {
			mItemLetters.add(PinyinUtils.getAlpha(readField(item, itemClass, fieldName)));
		}
	}

	private static String readField(Object item, Class<?> itemClass, String fieldName) {
		try {
			for (Class<?> c = itemClass; c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(fieldName);
					f.setAccessible(true);
					Object v = f.get(item);
					return v == null ? null : v.toString();
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
			String getter = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
			Object v = itemClass.getMethod(getter).invoke(item);
			return v == null ? null : v.toString();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundResource(R.drawable.quick_sidebar_background);
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				onLetter(LETTERS[index]);
				invalidate();
			}
			break;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mOverlay != null) {
				mOverlay.setVisibility(View.GONE);
			}
			invalidate();
			break;
		}
		return true;
	}

	private void onLetter(String letter) {
		if (mOverlay != null) {
			mOverlay.setText(letter);
			mOverlay.setVisibility(View.VISIBLE);
		}
		int i = mItemLetters.indexOf(letter);
		if (mList != null && i >= 0) {
			mList.setSelection(i + mList.getHeaderViewsCount());
		}
	}
}
