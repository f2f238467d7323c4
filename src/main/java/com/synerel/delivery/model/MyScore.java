/*
 * Holds one day's review counts as plain data, with a getter and setter per field; any count
 * missing from the row stays at zero.
 */
package com.synerel.delivery.model;

/**
 * 每日评价统计: one row of user_getMonthCount (Gson).
 */
public class MyScore {

	// 统计日期 yyyy-MM-dd
	private String dates;
	private int total;// 总数
	private int good;// 好评
	private int bad;// 投诉

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public int getBad() {
		return bad;
	}

	public void setBad(int bad) {
		this.bad = bad;
	}

}
