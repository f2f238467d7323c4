/*
 * Holds one returned item as plain fields with a getter and setter each; because it is
 * Serializable, a whole item can be put into an Intent or Bundle extra.
 */
package com.synerel.delivery.model.getback;

import java.io.Serializable;

/**
 * 揽退商品: an item of GetBackTask.goods. Setters are there for fastjson.
 */
public class Goods implements Serializable {

	/**
	 * Kept as text, so a code's leading zeros or letters survive as received.
	 */
	private String goods_code;// 商品编号
	private String goods_name;
	private String goods_spec;// 规格
	private String goods_pic_url;
	/**
	 * The three counts are independent ints; no setter here bounds the fetched or special counts
	 * by goods_num.
	 */
	private int goods_num;// 应揽数量
	private int fetch_goods_num;// 已揽数量
	private int special_goods_num;// 特殊数量
	/**
	 * Reason and remark are free text and stay null when the source omits them.
	 */
	private String reason;// 退货原因
	private String remark;

	public String getGoods_code() {
		return goods_code;
	}

	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_spec() {
		return goods_spec;
	}

	public void setGoods_spec(String goods_spec) {
		this.goods_spec = goods_spec;
	}

	public String getGoods_pic_url() {
		return goods_pic_url;
	}

	public void setGoods_pic_url(String goods_pic_url) {
		this.goods_pic_url = goods_pic_url;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	public int getFetch_goods_num() {
		return fetch_goods_num;
	}

	public void setFetch_goods_num(int fetch_goods_num) {
		this.fetch_goods_num = fetch_goods_num;
	}

	public int getSpecial_goods_num() {
		return special_goods_num;
	}

	public void setSpecial_goods_num(int special_goods_num) {
		this.special_goods_num = special_goods_num;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
