package com.synerel.delivery.model;

/**
 * 扫码支付状态: the "data" of pay_result (Gson).
 */
public class CodePayStatus {

	// 1 = 已支付
	private int paystatus;

	public int getPaystatus() {
		return paystatus;
	}

}
