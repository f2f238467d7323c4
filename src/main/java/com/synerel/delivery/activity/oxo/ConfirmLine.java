/*
 * Compound form row made of a label and an editable value, inflated from view_oxo_confirm and set
 * from the oxo_confirm_line styled attributes. Index 0 is the label, 1 the initial value, 2 a
 * background resource and 3 a right-side icon. A release inside the icon's area calls the
 * RightDrawListener set by the owner, and ConfirmActivity uses this to open a scanner.
 */
package com.synerel.delivery.activity.oxo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.delivery.R;

public class ConfirmLine extends LinearLayout {
	
	private View view;
	private TextView tvLabel;
	private EditText etValue;

	public ConfirmLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.view_oxo_confirm, this);
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.oxo_confirm_line);
		initWidget(tArray);
	}
	
	private void initWidget(TypedArray tArray) {
		tvLabel = (TextView)view.findViewById(R.id.view_oxo_confirm_label);
		etValue = (EditText)findViewById(R.id.view_oxo_confirm_value);
		
		// Attribute indexes follow the order of the oxo_confirm_line styleable; a missing string
		// attribute gives empty text.
		String label = tArray.getString(0);
		tvLabel.setText(label);
		String value = tArray.getString(1);
		etValue.setText(value);

		 // Resource id 0 means the attribute is absent, so the default background and no icon are
		 // kept.
		 int vBg= tArray.getResourceId(2, 0);
		 if(vBg!=0){
			 etValue.setBackgroundResource(vBg);
		 }
		//右侧图标
		int vRightDrawbale = tArray.getResourceId(3, 0);
		if (vRightDrawbale != 0) {
			etValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, vRightDrawbale, 0);
		}
		// 点击落在右侧图标区域时回调
		etValue.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				try {
					switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_UP:
							int x = (int) motionEvent.getX();
							// The right compound padding covers the icon plus padding; with width
							// 300 and padding 48, a release at x 260 is 40 from the edge and fires
							// the callback, one at x 200 does not.
							if (etValue.getWidth() - x <= etValue.getCompoundPaddingRight()) {
								if (rightDrawListener != null) {
									rightDrawListener.click();
								}
							}
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement keep working.
				return false;
			}
		});
		// Recycled only after all attributes are read; the touch listener does not use the array.
		tArray.recycle();
	}
	
	/**
	 * A null value clears the field instead of leaving the old text.
	 */
	public void setValue(String v) {
		if (etValue != null && v != null) {
			etValue.setText(v);
		}else {
			etValue.setText("");
		}
	}
	
	public String getValue() {
		return etValue != null ? etValue.getText().toString() : null;
	}
	
	public void setValueEnable(boolean enable) {
		if (etValue != null) {
			etValue.setEnabled(enable);
		}
	}

	/**
	 * Package-private and optional; null means icon taps are ignored.
	 */
	RightDrawListener rightDrawListener;

	public void setRightDrawListener(RightDrawListener rightDrawListener) {
		this.rightDrawListener = rightDrawListener;
	}

	interface RightDrawListener {
		void click();
	}
}
