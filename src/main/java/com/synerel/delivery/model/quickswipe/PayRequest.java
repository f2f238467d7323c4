package com.synerel.delivery.model.quickswipe;

/**
 * 刷卡支付请求: the "data" of pay_kuaishuaRequest and pay/posRequest (Gson).
 */
public class PayRequest {

	private String orderid;
	// 金额, in cents
	private int money;

	public String getOrderid() {
		return orderid;
	}

	public int getMoney() {
		return money;
	}

}
