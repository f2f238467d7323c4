/*
 * Plain data pairing an order number with its evaluation result code, through a getter and setter
 * for each of the two fields.
 */
package com.synerel.delivery.model;

/**
 * 订单评价结果: a row of evaluated_order_tbl (OrderEvlautedDBHelper).
 */
public class OrderEvaluate {

	private String order_num;
	// 评价结果
	private int result;

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
