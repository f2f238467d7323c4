/*
 * Serializable bean for account data: numeric id, area, username, password, mobile, cysId, carrier
 * name, company code, session id and disable_module, each a plain field with accessors, and a
 * toString that prints them all. No serialVersionUID is declared, so the JVM derives one from the
 * class shape. Adding or removing a field then breaks reading User objects that were serialized
 * before the change.
 */
package com.synerel.delivery.model;

import java.io.Serializable;

public class User implements Serializable {
	private int user_id;
	private String area_site;
	private String username;
	private String password;
	private String mobile;
	private String cysId;
	private String code_num; // 物流公司code_num
	private String PHPSESSID;
	private String carrierName;
	/**
	 * Kept as a raw string; nothing here parses it.
	 */
	private String disable_module;
	
	public String getArea_site() {
		return area_site;
	}

	public void setArea_site(String area_site) {
		this.area_site = area_site;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCysId() {
		return cysId;
	}

	public void setCysId(String cysId) {
		this.cysId = cysId;
	}

	public String getCode_num() {
		return code_num;
	}

	public void setCode_num(String code_num) {
		this.code_num = code_num;
	}

	public String getPHPSESSID() {
		return PHPSESSID;
	}

	/**
	 * The parameter differs from the field only by case, so the field is assigned without this.
	 */
	public void setPHPSESSID(String pHPSESSID) {
		PHPSESSID = pHPSESSID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	@Override
	public String toString() {
		return "User [user_id=" + user_id + ", username=" + username
				+ ", password=" + password + ", mobile=" + mobile + ", cysId="
				+ cysId + ", carrierName=" + carrierName + ", code_num="
				+ code_num + ", area_site=" + area_site + ", disable_module="
				+ disable_module + ", PHPSESSID=" + PHPSESSID + "]";
	}

	public String getDisable_module() {
		return disable_module;
	}

	public void setDisable_module(String disable_module) {
		this.disable_module = disable_module;
	}

	

}
