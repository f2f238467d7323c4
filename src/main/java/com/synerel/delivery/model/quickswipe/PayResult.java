package com.synerel.delivery.model.quickswipe;

/**
 * 快刷支付结果: the "data" of pay_kuaishuaResult (Gson).
 */
public class PayResult {

	// 0 = 未支付, 1 = 已支付, 7 = 待确认
	private int status;

	public int getStatus() {
		return status;
	}

}
