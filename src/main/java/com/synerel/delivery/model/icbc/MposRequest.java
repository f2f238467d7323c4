package com.synerel.delivery.model.icbc;

/**
 * 工行MPOS支付请求: the "data" of pay_icbcMposRequest (Gson).
 */
public class MposRequest {

	// 交易命令代码
	private String command;
	// 支付流水号, MPOS field 011
	private String payid;
	// 金额, MPOS field 004, formatted like 0.01
	private String money;

	public String getPayid() {
		return payid;
	}

	/**
	 * The SendData for the MPOS app, in the form MposUtil.parseMposData reads back:
	 * "command|011payid|004money|".
	 */
	public String toMposRequestString() {
		return command + "|011" + payid + "|004" + money + "|";
	}

}
