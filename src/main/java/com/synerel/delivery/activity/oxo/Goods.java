/*
 * One goods item of an order, parsed from the goods part of the detail response and shown as a row
 * by DetailPickupActivity; it is Serializable because ExpressDelivery holds a list of these.
 */
package com.synerel.delivery.activity.oxo;

import java.io.Serializable;

public class Goods implements Serializable {

	private static final long serialVersionUID = -1706279648309911046L;
	int id;
	String oid;
	public int goodsQuantities;
	public String goodsName;
	String goodsPic;// 商品图片
	String goodsSn;// 商品编号
	String goodsSize;// 尺码
	String goodsForeWord;
	boolean isDeleted;
	long addtime;// 添加时间
	String lastUpdatetime;

}
