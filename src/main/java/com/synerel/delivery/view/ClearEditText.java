package com.synerel.delivery.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.synerel.delivery.R;

/**
 * Search field with a clear icon on the right while it holds text. Every change of the text is
 * passed, as the whole text, to the EditTextListener.
 */
public class ClearEditText extends EditText {

	public interface EditTextListener {
		void afterTextChanged(String s);
	}

	private EditTextListener mListener;
	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = getResources().getDrawable(R.drawable.icon_clear);
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		showClear(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showClear(s.length() > 0);
				if (mListener != null) {
					mListener.afterTextChanged(s.toString());
				}
			}
		});
	}

	public void setEditTextListener(EditTextListener listener) {
		mListener = listener;
	}

	private void showClear(boolean show) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap that ends on the clear icon empties the field.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
