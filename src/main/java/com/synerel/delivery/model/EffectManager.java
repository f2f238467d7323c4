/*
 * Holds a month's totals together with a list of per-day EffectDateDetailManager rows. Counts are
 * ints and both rates are strings that are stored as given, not derived from the counts.
 * Serializing an instance writes the list too, which needs the list object and each of its rows to
 * be Serializable. Accessors pass values straight through.
 */
package com.synerel.delivery.model;

import java.io.Serializable;
import java.util.List;

public class EffectManager implements Serializable{
	//本月投递量
	private int month_delivery_num;
	//本月签收量
	private int month_signed_num;
	//本月签收率
	private String month_delivery_rate;
	//本月好评数
	private int month_good_num;
	//本月投诉数
	private int month_complaint_num;
	//本月好评率
	private String month_good_rate;
	//本月详情
	private List<EffectDateDetailManager> date_detail;
	
	public int getMonth_delivery_num() {
		return month_delivery_num;
	}
	public void setMonth_delivery_num(int month_delivery_num) {
		this.month_delivery_num = month_delivery_num;
	}
	public int getMonth_signed_num() {
		return month_signed_num;
	}
	public void setMonth_signed_num(int month_signed_num) {
		this.month_signed_num = month_signed_num;
	}
	public String getMonth_delivery_rate() {
		return month_delivery_rate;
	}
	public void setMonth_delivery_rate(String month_delivery_rate) {
		this.month_delivery_rate = month_delivery_rate;
	}
	public int getMonth_good_num() {
		return month_good_num;
	}
	public void setMonth_good_num(int month_good_num) {
		this.month_good_num = month_good_num;
	}
	public int getMonth_complaint_num() {
		return month_complaint_num;
	}
	public void setMonth_complaint_num(int month_complaint_num) {
		this.month_complaint_num = month_complaint_num;
	}
	/**
	 * month_good_rate is independent of month_good_num and month_delivery_num; setting a count
	 * does not update it.
	 */
	public String getMonth_good_rate() {
		return month_good_rate;
	}
	public void setMonth_good_rate(String month_good_rate) {
		this.month_good_rate = month_good_rate;
	}
	public List<EffectDateDetailManager> getDate_detail() {
		return date_detail;
	}
	/**
	 * Stores the list reference passed in, so later changes through that reference show up here.
	 */
	public void setDate_detail(List<EffectDateDetailManager> date_detail) {
		this.date_detail = date_detail;
	}
	
	/**
	 * Prints date_detail through the list's own toString, which calls each row's toString. A null
	 * list prints as null.
	 */
	@Override
	public String toString() {
		return "EffectManager [month_delivery_num=" + month_delivery_num
				+ ", month_signed_num=" + month_signed_num
				+ ", month_delivery_rate=" + month_delivery_rate
				+ ", month_good_num=" + month_good_num
				+ ", month_complaint_num=" + month_complaint_num
				+ ", month_good_rate=" + month_good_rate + ", date_detail="
				+ date_detail + "]";
	}
	

}
