package com.synerel.delivery.model;

/**
 * 扫码支付请求结果: the "data" of pay_request (Gson); either field holds the QR code content.
 */
public class Alipay2DCodeResult {

	private String url;
	private String qr_code;

	public String getUrl() {
		return url;
	}

	public String getQr_code() {
		return qr_code;
	}

}
