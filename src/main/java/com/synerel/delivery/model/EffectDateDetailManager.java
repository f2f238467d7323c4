/*
 * A Serializable row of one day's figures: a date string, four int counts and a rate string.
 * Accessors store values as given. toString prints all six fields.
 */
package com.synerel.delivery.model;

import java.io.Serializable;

public class EffectDateDetailManager implements Serializable{
	/** 日期 */
	private String date;
	/** 投递量 */
	private int delivery_num;
	/** 签收量 */
	private int signed_num;
	/** 签收率 */
	private String delivery_rate;
	/** 好评数 */
	private int good_num;
	/** 投诉数 */
	private int complaint_num;
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getDelivery_num() {
		return delivery_num;
	}
	public void setDelivery_num(int delivery_num) {
		this.delivery_num = delivery_num;
	}
	public int getSigned_num() {
		return signed_num;
	}
	public void setSigned_num(int signed_num) {
		this.signed_num = signed_num;
	}
	/**
	 * The rate is kept as the string it was set to; it is not computed from signed_num and
	 * delivery_num here.
	 */
	public String getDelivery_rate() {
		return delivery_rate;
	}
	public void setDelivery_rate(String delivery_rate) {
		this.delivery_rate = delivery_rate;
	}
	public int getGood_num() {
		return good_num;
	}
	public void setGood_num(int good_num) {
		this.good_num = good_num;
	}
	public int getComplaint_num() {
		return complaint_num;
	}
	public void setComplaint_num(int complaint_num) {
		this.complaint_num = complaint_num;
	}
	
	/**
	 * Also used when EffectManager.toString prints its date_detail list.
	 */
	@Override
	public String toString() {
		return "EffectDateDetailManager [date=" + date + ", delivery_num="
				+ delivery_num + ", signed_num=" + signed_num
				+ ", delivery_rate=" + delivery_rate + ", good_num=" + good_num
				+ ", complaint_num=" + complaint_num + "]";
	}
	
	
}
