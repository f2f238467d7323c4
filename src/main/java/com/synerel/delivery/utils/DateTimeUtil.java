package com.synerel.delivery.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

	/** Parses s with pattern; now when s is null or does not parse. */
	public static Date getDateByDateStr(String s, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (Exception e) {
			return new Date();
		}
	}

	/** The day before a yyyy-MM-dd date, as yyyy-MM-dd. */
	public static String getSpecifiedDayBefore(String day) {
		return shift(day, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, -1);
	}

	public static String getSpecifiedDayAfter(String day) {
		return shift(day, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, 1);
	}

	/** The month before a yyyy-MM month, as yyyy-MM. */
	public static String getSpecifiedMonthBefore(String month) {
		return shift(month, "yyyy-MM", Calendar.MONTH, -1);
	}

	public static String getSpecifiedMonthAfter(String month) {
		return shift(month, "yyyy-MM", Calendar.MONTH, 1);
	}

	private static String shift(String s, String pattern, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDateByDateStr(s, pattern));
		c.add(field, amount);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** Now, formatted with pattern. */
	public static String getDateStrByFormat(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Whether dateTime (e.g. "yyyy-MM-dd HH:mm") starts with today's date in pattern. */
	public static boolean isToday(String dateTime, String pattern) {
		return dateTime != null && dateTime.startsWith(getDateStrByFormat(pattern));
	}

	/**
	 * Whole hours (rounded up) from now until cutOffTime, "yyyy-MM-dd HH:mm:ss"; 0 or less when it
	 * has passed, is missing or does not parse.
	 */
	public static int getCutOffTime(String cutOffTime) {
		if (cutOffTime == null) {
			return 0;
		}
		try {
			long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cutOffTime).getTime() - System.currentTimeMillis();
			return (int) Math.ceil(ms / 3600000.0);
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Epoch seconds formatted with pattern. */
	public static String second2String(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}
}
