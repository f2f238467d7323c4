/*
 * Order record for one pickup. It is passed between activities as the Serializable extra "ed" and
 * is also parsed from the order-detail JSON. Most fields are package-private and are read directly
 * by the activities in this package rather than through accessors. DetailPickupActivity sets goods
 * after loading the detail response.
 */
package com.synerel.delivery.activity.oxo;

import java.io.Serializable;
import java.util.List;

public class ExpressDelivery implements Serializable {

	private static final long serialVersionUID = 2405898728567403308L;
	public double money;
	public String transportNo;
	String senderName;
	String senderMobilePhone;// 发件人手机
	String senderAddress;
	String senderProvince;
	String senderCity;
	String senderCountry;
	String senderStreet;
	String senderZipCode;
	String senderTelephone;// 发件人电话
	public String receiverName;
	public String receiverMobilePhone;
	public String receiverAddress;
	String receiverProvince;
	String receiverCity;
	String receiverCountry;
	String receiverStreet;
	String receiverZipCode;
	String receiverTelephone;// 收件人电话
	// 0:待接件，1：待交件
	int status;
	int cid;
	int sid;
	String pickupSn;
	public String pickupTips;
	String receiverWarehouse;
	String carriersPointCode;// 揽件网点编码
	String carriersPointName;// 揽件网点名称
	String carriersCode;// 揽件配送商编码
	String carriersName;// 揽件配送商名称
	String carrierPointCode;
	long addtime;
	String actionType;
	int sameCarriers = 0;
	int isTms;
	int lanjianCount;// 揽件数
	int jiaojianCount;// 交件数
	int transferQty = 0;// 转揽件数
	String tmsOrderStatus = "";
	String boxNo;// 箱号
	/**
	 * The grouping letter is private and is reached only through getLetter and setLetter.
	 */
	private String letter;
	long operTime = 0L;
	public List<Goods> goods;
	public String saleType = "";
	public String warehouse = "";
	int payStatus;// 支付状态
	double goodsMoney;// 商品总价
	long cutOfftime = 0L;
	String wait_picks;
	public String parentTradeSn;
	String siteName = "";
	boolean isDeleted;
	String lastUpdatetime;
	int id;
	int boundDid;
	String tmsId;
	String tmsMsg = "";
	public String tradeId;

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

}
