package com.synerel.delivery.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Opens a date (and time) picker when one of the given TextViews is tapped. Each pick writes the
 * value into the views, then calls the listener once.
 */
public class DateTimePickerUtil {

	public interface MyOnDateSetListener {
		/**
		 * Date and time picker: Integers year, month (1-12), day, hour, minute, week (0 = Saturday,
		 * 1 = Sunday ... 6 = Friday). Day or month picker: the String written into the views.
		 */
		void onMyDateSetListener(Object... datas);
	}

	private Context mContext;
	private boolean mTimeOnly;
	private boolean mShowTime;
	private SimpleDateFormat mFormat;
	private Calendar mCalendar = Calendar.getInstance();
	private Object[] mViews;
	private MyOnDateSetListener mListener;

	/**
	 * Date and time picker, e.g. ("-", " ") writes "2015-06-01 09:30". The views keep their
	 * text until the first pick.
	 */
	public DateTimePickerUtil(Context context, String dateSep, String timeSep,
			boolean timeOnly, boolean showYear, Date initDate, Object[] views) {
		init(context, dateSep, timeSep, timeOnly, showYear, true, true, initDate, views);
	}

	/**
	 * Date picker without time: "yyyy-MM-dd" with showDay, "yyyy-MM" (a month) without. The
	 * views show initDate at once.
	 */
	public DateTimePickerUtil(Context context, String dateSep, String timeSep,
			boolean timeOnly, boolean showYear, boolean showTime, boolean showDay,
			Date initDate, Object[] views) {
		init(context, dateSep, timeSep, timeOnly, showYear, showTime, showDay, initDate, views);
		setText(mFormat.format(initDate));
	}

	private void init(Context context, String dateSep, String timeSep, boolean timeOnly,
			boolean showYear, boolean showTime, boolean showDay, Date initDate, Object[] views) {
		mContext = context;
		mTimeOnly = timeOnly;
		mShowTime = showTime;
		mFormat = new SimpleDateFormat((showYear ? "yyyy" + dateSep : "") + "MM"
				+ (showDay ? dateSep + "dd" : "") + (showTime ? timeSep + "HH:mm" : ""));
		mCalendar.setTime(initDate);
		mViews = views;
		for (Object v : views) {
			((View) v).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Start from the value shown, which the screen may have changed itself.
					try {
						Date shown = mFormat.parse(((TextView) view).getText().toString());
						Calendar c = Calendar.getInstance();
						c.setTime(shown);
						if (!mTimeOnly) {
							int year = mFormat.toPattern().contains("yyyy")
									? c.get(Calendar.YEAR) : mCalendar.get(Calendar.YEAR);
							mCalendar.set(year, c.get(Calendar.MONTH),
									c.get(Calendar.DAY_OF_MONTH));
						}
					} catch (Exception e) {
						// not a date: keep the last pick
					}
					if (mTimeOnly) {
						pickTime();
					} else {
						pickDate();
					}
				}
			});
		}
	}

	public void setMyOnDateSetListener(MyOnDateSetListener listener) {
		mListener = listener;
	}

	private void pickDate() {
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
				mCalendar.set(year, month, day);
				if (mShowTime) {
					pickTime();
				} else {
					picked();
				}
			}
		}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void pickTime() {
		new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
				mCalendar.set(Calendar.HOUR_OF_DAY, hour);
				mCalendar.set(Calendar.MINUTE, minute);
				picked();
			}
		}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
	}

	private void setText(String text) {
		for (Object v : mViews) {
			((TextView) v).setText(text);
		}
	}

	private void picked() {
		String text = mFormat.format(mCalendar.getTime());
		setText(text);
		if (mListener == null) {
			return;
		}
		if (mShowTime) {
			mListener.onMyDateSetListener(mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH),
					mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
					mCalendar.get(Calendar.DAY_OF_WEEK) % 7);
		} else {
			mListener.onMyDateSetListener(text);
		}
	}
}
