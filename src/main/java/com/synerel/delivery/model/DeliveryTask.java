/*
 * A Serializable bean describing one delivery order. It is annotated so the TA database layer maps
 * it to a table named DeliveryTask. Fields mix strings, int status codes and one double amount,
 * with times kept as strings and never parsed. Each getter and setter passes a value straight
 * through, so unset ints read 0 and unset strings read null. Instances are also Java-serialized
 * inside DeliveryTaskList cache files.
 */
package com.synerel.delivery.model;

import com.ta.util.db.annotation.TATableName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes cache files written before the change fail to deserialize.
 */
@TATableName(name = "DeliveryTask")
public class DeliveryTask implements Serializable {

	/**
	 * A string code stored as given; no format is checked here.
	 */
	private String delivery_code;
	//did是投递表中的id
	private String did;
	//归档时间-截止时间
	private String cut_off_time;
	/**
	 * A free string with no rule attached in this class.
	 */
	private String letter;
	// 系统生成的外部订单号
	private String order_id;

	//标示序号
	private int shortid;
	//订单类型
	private int order_type;
	//收货人
	private String delivery_name;
	// 收货人手机号
	private String delivery_mobile;
	// 地址
	private String address;
	// 支付方式
	private int pay_type;
	/* 支付状态 */
	private int pay_status;
	// POS付款状态
	private int pay_pos_status;
	// 下单时间
	private String date_time;
	// 最后操作时间
	private String oper_time;
	// 预约配送时间
	private String appointment_date;

	// 客户预约接单时间：如：白天、晚上，周末等文字描述
	private String appointment_mark;

	// 付款金额
	private double cash_receivables;

	// 收货人
	private String receiver;
	/**
	 * refuser and reason are plain strings set independently of receiver and of each other.
	 */
	private String refuser;
	private String reason;
	// 是否离线操作状态
	private int isoffline;
	// 短信提醒标示
	private int notice_flag;

	// 签收状态
	private int receive_status;
	// 评价状态
	private int evaluate_status;
	// 选择支付方式
	private String select_pay_type;
	/**
	 * An int flag kept as given; no range is enforced.
	 */
	private int is_appointed;
	/*是否可编辑*/
	private int editable;

	/**
	 * A String field distinct from the int order_type. Both are stored and both appear in
	 * toString, so keep them apart when renaming.
	 */
	private String orderType;

	// 公告标题
	private String notice_title;
	// 公告详情
	private String notice_msg;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getDelivery_code() {
		return delivery_code;
	}

	public void setDelivery_code(String delivery_code) {
		this.delivery_code = delivery_code;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getCut_off_time() {
		return cut_off_time;
	}

	public void setCut_off_time(String cut_off_time) {
		this.cut_off_time = cut_off_time;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getDelivery_name() {
		return delivery_name;
	}

	public void setDelivery_name(String delivery_name) {
		this.delivery_name = delivery_name;
	}

	public String getDelivery_mobile() {
		return delivery_mobile;
	}

	public void setDelivery_mobile(String delivery_mobile) {
		this.delivery_mobile = delivery_mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getAppointment_date() {
		return appointment_date;
	}

	public void setAppointment_date(String appointment_date) {
		this.appointment_date = appointment_date;
	}

	public String getAppointment_mark() {
		return appointment_mark;
	}

	public void setAppointment_mark(String appointment_mark) {
		this.appointment_mark = appointment_mark;
	}

	/**
	 * The amount is a double, so arithmetic on it carries binary rounding, for example 0.1 + 0.2
	 * is not exactly 0.3.
	 */
	public double getCash_receivables() {
		return cash_receivables;
	}

	public void setCash_receivables(double cash_receivables) {
		this.cash_receivables = cash_receivables;
	}

	public int getReceive_status() {
		return receive_status;
	}

	public void setReceive_status(int receive_status) {
		this.receive_status = receive_status;
	}

	public int getEvaluate_status() {
		return evaluate_status;
	}

	public void setEvaluate_status(int evaluate_status) {
		this.evaluate_status = evaluate_status;
	}

	public int getIs_appointed() {
		return is_appointed;
	}

	public void setIs_appointed(int is_appointed) {
		this.is_appointed = is_appointed;
	}
	public int getEditable() {
		return editable;
	}

	public void setEditable(int editable) {
		this.editable = editable;
	}

	public int getShortid() {
		return shortid;
	}

	public void setShortid(int shortid) {
		this.shortid = shortid;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getRefuser() {
		return refuser;
	}

	public void setRefuser(String refuser) {
		this.refuser = refuser;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getIsoffline() {
		return isoffline;
	}

	public void setIsoffline(int isoffline) {
		this.isoffline = isoffline;
	}

	public String getOper_time() {
		return oper_time;
	}

	public void setOper_time(String oper_time) {
		this.oper_time = oper_time;
	}

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public int getNotice_flag() {
		return notice_flag;
	}

	public void setNotice_flag(int notice_flag) {
		this.notice_flag = notice_flag;
	}

	public int getPay_pos_status() {
		return pay_pos_status;
	}

	public void setPay_pos_status(int pay_pos_status) {
		this.pay_pos_status = pay_pos_status;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getSelect_pay_type() {
		return select_pay_type;
	}

	/**
	 * select_pay_type is a String while pay_type is an int; this setter does not convert between
	 * the two.
	 */
	public void setSelect_pay_type(String select_pay_type) {
		this.select_pay_type = select_pay_type;
	}

	/**
	 * Leaves out six fields: delivery_code, did, cut_off_time, letter, notice_title and
	 * notice_msg.
	 */
	@Override
	public String toString() {
		return "DeliveryTask [orderType=" + orderType + ", order_id="
				+ order_id + ", delivery_name=" + delivery_name
				+ ", delivery_mobile=" + delivery_mobile + ", address="
				+ address + ", pay_type=" + pay_type + ", pay_status="
				+ pay_status + ", pay_pos_status=" + pay_pos_status
				+ ", date_time=" + date_time + ", oper_time=" + oper_time
				+ ", appointment_date=" + appointment_date
				+ ", appointment_mark=" + appointment_mark
				+ ", cash_receivables=" + cash_receivables
				+ ", receive_status=" + receive_status + ", evaluate_status="
				+ evaluate_status + ", select_pay_type=" + select_pay_type
				+ ", is_appointed=" + is_appointed + ", editable=" + editable
				+ ", shortid=" + shortid + ", receiver=" + receiver
				+ ", refuser=" + refuser + ", reason=" + reason
				+ ", isoffline=" + isoffline + ", order_type=" + order_type
				+ ", notice_flag=" + notice_flag + "]";
	}

	/**
	 * The notice title and message are stored like the other fields and are not included in
	 * toString.
	 */
	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_msg() {
		return notice_msg;
	}

	public void setNotice_msg(String notice_msg) {
		this.notice_msg = notice_msg;
	}

}
