/*
 * Plain data for one bound order: an order number plus an evaluated flag kept as an int, with a
 * getter and setter for each field.
 */
package com.synerel.delivery.model;

/**
 * 绑定的订单: a row of binding_order_tbl (OrderBindingDBHelper).
 */
public class OrderBinding {

	private String order_num;
	// 是否已评价
	private int evaluated;

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public int getEvaluated() {
		return evaluated;
	}

	public void setEvaluated(int evaluated) {
		this.evaluated = evaluated;
	}

}
