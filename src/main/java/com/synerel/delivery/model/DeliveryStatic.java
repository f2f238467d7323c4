/*
 * A Serializable bean of six int counters that the setters store without any check. A counter that
 * is never set reads as 0, which a caller cannot tell apart from a real zero. toString lists every
 * counter in declaration order.
 */
package com.synerel.delivery.model;

import java.io.Serializable;

public class DeliveryStatic implements Serializable{
	//未送达订单数
	private int not_delivery;
	//拒收订单数
	private int refuse_count;
	//待评价订单数
	private int evaluate_count;
	//新消息
	private int message_nums;
	//延期订单数
	private int delay_count;
	//未收货
	private int not_getback;
	
	public int getNot_delivery() {
		return not_delivery;
	}
	public void setNot_delivery(int not_delivery) {
		this.not_delivery = not_delivery;
	}
	public int getRefuse_count() {
		return refuse_count;
	}
	public void setRefuse_count(int refuse_count) {
		this.refuse_count = refuse_count;
	}
	public int getEvaluate_count() {
		return evaluate_count;
	}
	public void setEvaluate_count(int evaluate_count) {
		this.evaluate_count = evaluate_count;
	}
	public int getMessage_nums() {
		return message_nums;
	}
	public void setMessage_nums(int message_nums) {
		this.message_nums = message_nums;
	}
	public int getDelay_count() {
		return delay_count;
	}
	public void setDelay_count(int delay_count) {
		this.delay_count = delay_count;
	}
	public int getNot_getback() {
		return not_getback;
	}
	public void setNot_getback(int not_getback) {
		this.not_getback = not_getback;
	}
	/**
	 * Includes all six counters, so a logged value shows the whole state of the object.
	 */
	@Override
	public String toString() {
		return "DeliveryStatic [not_delivery=" + not_delivery
				+ ", refuse_count=" + refuse_count + ", evaluate_count="
				+ evaluate_count + ", message_nums=" + message_nums
				+ ", delay_count=" + delay_count + ", not_getback="
				+ not_getback + "]";
	}
	
}
