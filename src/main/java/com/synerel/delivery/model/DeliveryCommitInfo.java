/*
 * A Serializable holder for seven values: order number, time, remark, reason, refuser, receiver
 * and an int payment code. The getters and setters store and return values with no checks; unset
 * strings stay null and pay_way stays 0. toString prints all seven fields for logging.
 */
package com.synerel.delivery.model;

import java.io.Serializable;

public class DeliveryCommitInfo implements Serializable {
	//订单编号
	private String order_num;
	//时间
	private String time;
	//备注
	private String remark;
	/**
	 * Carried alongside refuser; nothing in this class ties the two fields together.
	 */
	private String reason;
	private String refuser;
	//收货人
	private String receiver;
	//支付方式
	private int pay_way;
	
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getRefuser() {
		return refuser;
	}
	public void setRefuser(String refuser) {
		this.refuser = refuser;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	/**
	 * pay_way is a bare int code with no range check here, and it is 0 until set.
	 */
	public int getPay_way() {
		return pay_way;
	}
	public void setPay_way(int pay_way) {
		this.pay_way = pay_way;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Prints fields in declaration order except that reason and refuser come before receiver.
	 */
	@Override
	public String toString() {
		return "DeliveryCommitInfo [order_num=" + order_num + ", time="
				+ time + ", remark=" + remark + ", reason=" + reason
				+ ", refuser=" + refuser + ", receiver=" + receiver
				+ ", pay_way=" + pay_way + "]";
	}
	
}
