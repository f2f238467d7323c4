/*
 * Subclass of DeliveryTask for a door pickup task. It redeclares its own private order, contact,
 * payment, appointment and status fields, overrides each matching getter and setter to use them,
 * and adds a goods list. Because the overrides read and write these private copies, whatever state
 * DeliveryTask keeps for the same properties is not read or written through these methods.
 */
package com.synerel.delivery.model.getback;

import com.synerel.delivery.model.DeliveryTask;

import java.io.Serializable;
import java.util.List;

/**
 * 上门收件
 */
public class GetBackTask_bak extends DeliveryTask implements Serializable {
	private String order_id;
	private String delivery_name;
	private String delivery_mobile;
	private String address;
	/**
	 * Payment codes are plain ints that default to 0; their meanings are not defined here.
	 */
	private int pay_type;
	private int pay_status;
	private String date_time;
	private String appointment_date;
	private String appointment_mark;
	/**
	 * Binary floating point, so sums of amounts can pick up rounding error.
	 */
	private double cash_receivables;
	private int receive_status;
	private int editable;
	/**
	 * Null until setGoods is called; getGoods returns the same list reference that was set, so
	 * changes made through either side are shared.
	 */
	private List<Goods> goods;

	@Override
	public String getOrder_id() {
		return order_id;
	}

	@Override
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	@Override
	public String getDelivery_name() {
		return delivery_name;
	}

	@Override
	public void setDelivery_name(String delivery_name) {
		this.delivery_name = delivery_name;
	}

	@Override
	public String getDelivery_mobile() {
		return delivery_mobile;
	}

	@Override
	public void setDelivery_mobile(String delivery_mobile) {
		this.delivery_mobile = delivery_mobile;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public int getPay_type() {
		return pay_type;
	}

	@Override
	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	@Override
	public int getPay_status() {
		return pay_status;
	}

	@Override
	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	@Override
	public String getDate_time() {
		return date_time;
	}

	@Override
	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	@Override
	public String getAppointment_date() {
		return appointment_date;
	}

	@Override
	public void setAppointment_date(String appointment_date) {
		this.appointment_date = appointment_date;
	}

	@Override
	public String getAppointment_mark() {
		return appointment_mark;
	}

	@Override
	public void setAppointment_mark(String appointment_mark) {
		this.appointment_mark = appointment_mark;
	}

	@Override
	public double getCash_receivables() {
		return cash_receivables;
	}

	@Override
	public void setCash_receivables(double cash_receivables) {
		this.cash_receivables = cash_receivables;
	}

	@Override
	public int getReceive_status() {
		return receive_status;
	}

	@Override
	public void setReceive_status(int receive_status) {
		this.receive_status = receive_status;
	}

	@Override
	public int getEditable() {
		return editable;
	}

	@Override
	public void setEditable(int editable) {
		this.editable = editable;
	}

	/**
	 * Not an override, so the goods accessors exist only on this subclass and need a cast from
	 * DeliveryTask.
	 */
	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	@Override
	public String toString() {
		// The printed label is GetBackTask, not the class name, so the output does not show the
		// _bak suffix.
		return "GetBackTask [order_id=" + order_id + ", delivery_name="
				+ delivery_name + ", delivery_mobile=" + delivery_mobile
				+ ", address=" + address + ", pay_type=" + pay_type
				+ ", pay_status=" + pay_status + ", date_time=" + date_time
				+ ", appointment_date=" + appointment_date
				+ ", appointment_mark=" + appointment_mark
				+ ", cash_receivables=" + cash_receivables
				+ ", receive_status=" + receive_status + ", editable="
				+ editable + ", goods=" + goods + "]";
	}

}
