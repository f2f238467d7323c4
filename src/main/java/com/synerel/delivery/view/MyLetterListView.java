package com.synerel.delivery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.delivery.task.SideBar;
import com.synerel.delivery.utils.PinyinUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Vertical "#", "A".."Z" bar beside a list (the task list dialog's SideBar). Touching a letter shows it in the
 * overlay and scrolls the list to the first item whose field (see set) starts with that letter.
 */
public class MyLetterListView extends SideBar {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/** The letter of each data item, in list order. */
	private final List<String> mItemLetters = new ArrayList<String>();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the bar to a list whose adapter shows data. The letter of an item is
	 * PinyinUtils.getAlpha of its field fieldName (declared in itemClass or a superclass, else read
	 * through its getter).
	 */
	public void set(final ListView list, TextView overlay, List<?> data, Class<?> itemClass, String fieldName) {
		setTextView(overlay);
		mItemLetters.clear();
		for (Object item : data) {
			mItemLetters.add(PinyinUtils.getAlpha(readField(item, itemClass, fieldName)));
		}
		setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String letter) {
				int i = mItemLetters.indexOf(letter);
				if (i >= 0) {
					list.setSelection(i + list.getHeaderViewsCount());
				}
			}
		});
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
}
