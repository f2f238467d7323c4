/*
 * Row model for the list of pending pickups. PickUpAdapter reads its package-private fields
 * directly and groups rows by the letter kept here.
 */
package com.synerel.delivery.activity.oxo;

import java.io.Serializable;

/**
 * 待揽件条目的item对应的类
 * 
 */
public class Pickup implements Serializable {

	private static final long serialVersionUID = 5346667929716492356L;

	String pickupsn_list;
	String transport_no;
	String sender_name;
	String sender_addr;// 寄样人地址
	String wait_picks; // 待揽件
	// 分组用的首字母
	private String letter;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

}
