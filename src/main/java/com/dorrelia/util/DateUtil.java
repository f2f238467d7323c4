/*
 * Static helpers that read the current date and time, extract fields from a Date, shift dates by
 * years, months or days, and convert between Dates and pattern strings. Field and arithmetic
 * helpers each build a fresh Calendar in the default time zone, and each format or parse call
 * builds its own SimpleDateFormat, so nothing is shared between calls. Months are exposed as 1 to
 * 12 and converted to and from Calendar's 0-based MONTH field. getLastMonthDay is built on
 * addMonth and getFirstMonthDay, and getDateList walks month ends through those helpers.
 */
package com.dorrelia.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class DateUtil {
	
	private DateUtil() {		
	}
	
	private static final int SDATE_LEN = 10;
	
	/**
	 * 功能描述：获取当前时间的字符串，格式如下：(yyyy-MM-dd HH:mm:ss)
	 *
	 * @return
	 */
	public static String getCurDateTime() {
		return format(new java.util.Date(), "yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Time of day only, on the 24-hour clock.
	 */
	public static String getCurTime() {
		return format(new java.util.Date(), "HH:mm:ss");
	}
	
	/**
	 * 功能描述：获取当前时间的字符串，格式如下：(HH:mm)
	 *
	 * @return
	 */
	public static String getCurHourMinute() {
		return format(new java.util.Date(), "HH:mm");
	}
	
	/**
	 * 获取当前时间的日期字符串，格式如下：(yyyy-MM-dd)
	 * 
	 * @return
	 */
	public static String getCurDate() {
		return format(new java.util.Date(), "yyyy-MM-dd");
	}
	
	/**
	 * 获取当前时间的时间戳
	 * 
	 * @return
	 */
	public static java.sql.Timestamp getCurTimestamp() {
		// Current wall-clock milliseconds wrapped in a java.sql.Timestamp.
		return new java.sql.Timestamp(System.currentTimeMillis());
	}
	
	/**
	 * 获取当前时间的java.sql.date对象
	 * 
	 * @return
	 */
	public static java.sql.Date getCurSQLDate() {
		return new java.sql.Date(System.currentTimeMillis());
	}	
	
	/**
	 * 获取当前时间的年月字符串，格式如下：(yyyy-MM)
	 * 
	 * @return
	 */
	public static String getCurYearMonth() {
		return format(new java.util.Date(), "yyyy-MM");
	}	
	
	/**
	 * 获取当前时间的年月日的汉字形式字符串，格式如下：(*年 *月 *日 )
	 * 
	 * @return
	 */
	public static String getCurZhDate() {
		return format(new java.util.Date(), "yyyy年 M月 d日 ");
	}
	
	/**
	 * 获取年份
	 * 
	 * @return 年份
	 */
	public static int getCurYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	/**
	 * 获取月份
	 * 
	 * @return 月份，0<int<=12
	 */
	public static int getCurMonth() {
		// Calendar.MONTH is 0-based, so adding 1 makes January 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
	
	/**
	 * 获取日子
	 * 
	 * @return 日子,0<int<=31
	 */
	public static int getCurDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 获取小时
	 * 
	 * @return
	 */
	public static int getCurHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	
	/**
	 * 获取分钟
	 * 
	 * @return
	 */
	public static int getCurMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
	
	/**
	 * 获取秒
	 * 
	 * @return
	 */
	public static int getCurSecond() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}
	
	/**
	 * 返回当前日期是星期的哪一天
	 * 
	 * @return 1周日，2周一，3周二..................7周六
	 */
	public static int getCurWeek() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}
	
	/**
	 * Milliseconds in 24 hours: 24*60*60*1000 = 86,400,000, which fits in an int before it is
	 * widened to long.
	 */
	private static final long DAY_MSELS = 24 * 60 * 60 * 1000;
	
	/**
	 * 根据所传入的年，月，日，转换为日期字符串，日期格式为yyyy-MM-dd
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月，0<int<=12
	 * @param day
	 *            日子，0<int<=31
	 * @return
	 */
	public static String getDate(final int year, final int month, final int day) {
		final Calendar calendar = Calendar.getInstance();
		// month is shifted to 0-based, and the time of day stays at the current instant, which the
		// pattern drops. Out-of-range values roll over because Calendar is lenient by default; for
		// example, year 2020 month 13 gives 2021-01-01.
		calendar.set(year, month - 1, day);
		return format(calendar.getTime(), "yyyy-MM-dd");
	}
	
	public static int getYear(final java.util.Date date) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}
	
	/**
	 * 功能描述：根据传入的时间，返回对应的季节，1-4季
	 *
	 * @param date
	 * @return
	 */
	public static int getSeason(final java.util.Date date) {
		// Integer division groups months in threes: month 5 gives (5-1)/3+1 = 2, and month 12
		// gives 4.
		return (getMonth(date) - 1) / 3 + 1;
	}
	
	public static int getMonth(final java.util.Date date) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.MONTH) + 1;
	}
	
	public static int getDay(final java.util.Date date) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 功能描述：根据传入的时间，返回对应的上旬、中旬、下旬，1-3旬
	 *
	 * @param date
	 * @return
	 */
	public static int getTenDays(final java.util.Date date) {
		final int dateInt = getDay(date);
		int tenDatesInt = 1;
		// Days 1 to 10 give 1, days 11 to 20 give 2, and later days give 3, so the 31st is also 3.
		if (dateInt <= 10) {
			tenDatesInt = 1;
		} else if (dateInt <= 20) {
			tenDatesInt = 2;
		} else {
			tenDatesInt = 3;
		}
		return tenDatesInt;
	}
	
	/**
	 * 功能描述：
	 *
	 * @param date
	 *            日期，若此日期为2009-12-3，则返回2010-1-1
	 * @return
	 */
	public static java.util.Date getNextYearFirstDay(final java.util.Date date) {
		final Calendar calendar = Calendar.getInstance();
		// Only the year of date is used, and the clock time comes from the current instant.
		calendar.set(getYear(date) + 1, 0, 1);
		return calendar.getTime();
	}
	
	/**
	 * Multiplier that flattens a year and a month into one month count in calculateMonth.
	 */
	private static final int MONTH_NUMBER_OF_YEAR = 12;
	
	public static final int LAST_MONTH_OF_YEAR = 12;
	
	/**
	 * 功能描述：根据当前日期返回当前月的最后一天
	 *
	 * @param date
	 * @return
	 */
	public static java.util.Date getLastMonthDay(final java.util.Date date) {
		final Calendar calendar = Calendar.getInstance();
		
		// Stepping to the first day of the next month avoids overflow in short months. For
		// 2009-01-31, addMonth gives 2009-02-28, the first day of that month is 2009-02-01, and
		// one day earlier is 2009-01-31.
		calendar.setTime(DateUtil.getFirstMonthDay(DateUtil.addMonth(date, 1)));
		// 下个月的第一天减去一天即为本月最后一天
		calendar.add(Calendar.DATE, -1);
		return calendar.getTime();
	}
	
	/**
	 * 功能描述：根据当前日期返回当前月的第一天
	 *
	 * @param date
	 * @return
	 */
	public static java.util.Date getFirstMonthDay(final java.util.Date date) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only the day field changes; the time of day is kept.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}
	
	/**
	 * 功能描述：获得某一时间对应的毫秒数
	 *
	 * @param date
	 * @return
	 */
	public static long getMillis(final java.util.Date date) {
		final Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Gives the same value as date.getTime().
		return c.getTimeInMillis();
	}
	
	/**
	 * 根据年份和月份获取当月的天数
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份 1-12
	 * @return 指定月份的总天数
	 */
	public static int getMonthMaxDay(final int year, final int month) {
		final Calendar time = Calendar.getInstance();
		// clear() drops the current day and time so they cannot push the month over. For example,
		// year 2024 with month 2 yields 29.
		time.clear();
		time.set(Calendar.YEAR, year);
		time.set(Calendar.MONTH, month - 1);
		return time.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 功能描述：获得一个时间段内包含的所有的月的最后一天，含有起始月。 <br>
	 * 例如：<br>
	 * <ul>
	 * <li>2009-7-17到2009-9-9，返回一个列表，其中含有2009-7-31，2009-8-31，2009-9-9</li>
	 * <li>2010-1-1到2010-5-5，返回一个列表，其中含有2010-1-31，2010-2-28，2010-3-31，2010-4-30，2010-5-5</li>
	 * <li>2009-1-1到2009-5-5，返回一个列表，其中含有2009-1-31，2009-2-28，2009-3-31，2009-4-30，2009-5-5</li>
	 * </ul>
	 *
	 * @param beginDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @return 由java.util.Date组成的List
	 */
	public static List<java.util.Date> getDateList(final java.util.Date beginDate, final java.util.Date endDate) {
		final List<java.util.Date> dateList = new ArrayList<java.util.Date>();
		// Starts at the end of beginDate's month and stops one month past endDate. When the next
		// step would reach that bound, endDate itself is added. For example, 2009-7-17 to 2009-9-9
		// yields 7-31 and 8-31, and then 9-9 because 10-30 is past 10-09.
		java.util.Date tmpDate = DateUtil.getLastMonthDay(beginDate);
		final java.util.Date endDateTmp = DateUtil.addMonth(endDate, 1);
		while (tmpDate.compareTo(endDateTmp) < 0) {
			if (DateUtil.addMonth(tmpDate, 1).compareTo(endDateTmp) >= 0) {
				dateList.add(endDate);
			} else {
				dateList.add(tmpDate);
			}
			tmpDate = getLastMonthDay(addMonth(tmpDate, 1));
			/* 直接在TmpDate上加上月份，是非常危险的。因为得到的时间有可能出现2月31号等现象 */
		}
		return dateList;
	}
	
	/**
	 * 计算给定时间段间月份的数目
	 * 
	 * @param startDate
	 *            起始时间
	 * @param endDate
	 *            结束时间
	 * @return int 月份数目
	 */
	public static int calculateMonth(final java.util.Date startDate, final java.util.Date endDate) {
		final Calendar startCalender = Calendar.getInstance();
		final Calendar endCalender = Calendar.getInstance();
		startCalender.setTime(startDate);
		endCalender.setTime(endDate);
		// Counts months since year 0 for each date, and the +1 counts both ends. January and March
		// of the same year give 3, the same month gives 1, and days are ignored.
		final int st = startCalender.get(Calendar.YEAR) * MONTH_NUMBER_OF_YEAR + startCalender.get(Calendar.MONTH);
		final int et = endCalender.get(Calendar.YEAR) * MONTH_NUMBER_OF_YEAR + endCalender.get(Calendar.MONTH);
		return et - st + 1;
	}
	
	public static java.sql.Date getSQLDate(final java.util.Date date) {
		return new java.sql.Date(date.getTime());
	}
	
	/**
	 * 功能描述：给一个date增加指定的整数年
	 *
	 * @param date
	 * @param addYearNum
	 *            要增加的的年份，允许负值
	 * @return
	 */
	public static java.util.Date addYear(final java.util.Date date, final int addYearNum) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.YEAR, addYearNum);
		return calendar.getTime();
	}
	
	/**
	 * 功能描述：给一个date增加指定的整数月
	 *
	 * @param date
	 * @param addMonthNum
	 *            要增加的的月份，允许负值
	 * @return
	 */
	public static java.util.Date addMonth(final java.util.Date date, final int addMonthNum) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add clamps to the month's last day, so 2009-01-31 plus one month is 2009-02-28.
		calendar.add(Calendar.MONTH, addMonthNum);
		return calendar.getTime();
	}
	
	/**
	 * 功能描述：给一个date增加指定的整数天
	 *
	 * @param date
	 * @param day
	 *            要增加的的天数，允许负值
	 * @return
	 */
	public static java.util.Date addDate(final java.util.Date date, final int day) {
		final Calendar c = Calendar.getInstance();
		// Adds a fixed 86,400,000 ms per day rather than calendar days, so day -1 moves exactly 24
		// hours back.
		c.setTimeInMillis(getMillis(date) + (long) day * DAY_MSELS);
		return c.getTime();
	}
	
	/**
	 * 功能描述：将给定时间转换为所需的时间格式字符串
	 *
	 * @param date
	 *            给定时间
	 * @param pattern
	 *            时间格式
	 * @return 按照格式转换后的时间字符串,如果为空则返回""
	 */
	public static String format(final java.util.Date date, final String pattern) {
		String fmtStr = "";
		// A null date gives an empty string instead of reaching the formatter.
		if (date != null) {
			DateFormat df = null;
			df = new SimpleDateFormat(pattern);
			fmtStr = df.format(date);
		}
		
		return fmtStr;
	}
	
	/**
	 * 
	 * @param pUtilDate
	 * @return
	 */
	public static String format(java.util.Date pUtilDate) {
		SimpleDateFormat pFormatFactory = new SimpleDateFormat("yyyy-MM-dd");
		return pFormatFactory.format(pUtilDate);
		
	}
	
	/**
	 * 
	 * 功能描述：将给定时间格式化为  月  日
	 *
	 * @param date
	 * @return
	 */
	public static String formatMoonAndDate(java.util.Date date)
	{
		// Two-digit month and day with Chinese unit characters, so May 5 prints as 05月05日.
		SimpleDateFormat pFormatFactory = new SimpleDateFormat("MM月dd日");
		return pFormatFactory.format(date);
	}
	
	/**
	 * 功能描述：将给定的字符串转换成相应格式的时间
	 *
	 * @param dateString
	 *            日期字符串
	 * @param pattern
	 *            日期格式
	 * @return java.util.Date 日期对象
	 */
	public static java.util.Date parse(final String dateString, final String pattern) {
		java.util.Date date;
		// Null or blank text returns null. Any other text the formatter rejects is rethrown as
		// IllegalArgumentException that carries the text.
		if (dateString == null || dateString.trim().length() == 0) {
			date = null;
		} else {
			final SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			try {
				date = formatter.parse(dateString);
			} catch (final ParseException e) {
				throw new IllegalArgumentException("Illegal datetime string " + dateString);
			}
		}
		
		return date;
	}
	
	/**
	 * 采用默认的日期格式yyyy-MM-dd将给定的字符串转换成相应格式的时间
	 *
	 * @param dateString
	 * @return
	 */
	public static java.util.Date parse(final String dateString) {
		return parse(dateString, "yyyy-MM-dd");
	}
	
	
	/**
	 * 功能描述：判断二个时间是否在同一个月
	 *
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean equalsByYearAndMonth(final java.util.Date date1, final java.util.Date date2) {
		// Both the year and the month must match, so January of two different years is not equal.
		if (getYear(date1) == getYear(date2)
						&& getMonth(date1) == getMonth(date2)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 功能描述：传入生日，计算年龄
	 * 
	 * @param birthday 生日
	 * @return 年龄
	 */
	public static int calculateAge(final java.util.Date birthday) {
		// Starts from the year difference and subtracts one if this year's birthday has not yet
		// come. For someone born 2000-06-15, on 2024-06-14 the result is 24-1 = 23, and on
		// 2024-06-15 it is 24.
		int age = getCurYear() - getYear(birthday);
		if (getCurMonth() >= getMonth(birthday)) {
			if (getCurMonth() == getMonth(birthday)) {
				if (getCurDay() < getDay(birthday)) {
					age--;
				}
			}
		} else {
			age--;
		}		
		return age;
	}

	/**
	 * 功能描述：获取当前日期
	 * 
	 * @return 当前日期
	 */
	public static String getNowDate() {
		// Same output as getCurDateTime, but built with a local formatter.
		SimpleDateFormat NowDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final java.util.Date curDate = new java.util.Date(System.currentTimeMillis());// 获取当前时间
		final String str = NowDateFormat.format(curDate);
		return str;
	}

	public static void main(final String[] args) {

	}
	
	
}
