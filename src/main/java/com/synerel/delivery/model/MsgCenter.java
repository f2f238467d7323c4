/*
 * A read-only holder: Gson fills the four text fields, and the class offers getters but no setters
 * or logic.
 */
package com.synerel.delivery.model;

/**
 * 消息中心的一条消息: one row of received_msgCenterList (Gson).
 */
public class MsgCenter {

	// 相关订单号
	private String oid;
	private String title;
	private String content;
	private String addtime;

	public String getOid() {
		return oid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

}
