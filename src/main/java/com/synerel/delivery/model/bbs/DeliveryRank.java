/*
 * Read-only pair of courier id and display name, both kept as text, filled by Gson.
 */
package com.synerel.delivery.model.bbs;

/**
 * 可选的快递员: data.deliverylist[] of forum_deliveryScoreNew (Gson).
 */
public class DeliveryRank {

	private String deliveryid;
	private String deliveryname;

	public String getDeliveryid() {
		return deliveryid;
	}

	public String getDeliveryname() {
		return deliveryname;
	}

}
