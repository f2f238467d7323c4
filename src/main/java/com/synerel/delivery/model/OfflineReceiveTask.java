/*
 * Pairs a DeliveryTask with its request parameter strings, a creation timestamp and a message
 * string. The serialVersionUID is fixed.
 */
package com.synerel.delivery.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineReceiveTask implements Serializable{
	private static final long serialVersionUID = -6248412264340971343L;
	ArrayList<String> reqParams;
	DeliveryTask deliveryTask;
	/**
	 * Set once at construction and not changed by any method here.
	 */
	long timeStamp=System.currentTimeMillis();
	/** 保存服务端返回的信息 */
	private String syncMsg;
	
	public OfflineReceiveTask(ArrayList<String> reqParams,DeliveryTask deliveryTask){
		this.reqParams=reqParams;
		this.deliveryTask=deliveryTask;
	}

	public DeliveryTask getDeliveryTask() {
		return deliveryTask;
	}

	public void setDeliveryTask(DeliveryTask deliveryTask) {
		this.deliveryTask = deliveryTask;
	}

	/**
	 * Returns the stored list itself, typed as List.
	 */
	public List<String> getReqParams() {
		return reqParams;
	}

	public String getSyncMsg() {
		return syncMsg;
	}

	public void setSyncMsg(String syncMsg) {
		this.syncMsg = syncMsg;
	}
}
