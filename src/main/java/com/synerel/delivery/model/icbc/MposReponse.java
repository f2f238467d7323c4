/*
 * Holds one card transaction response as 31 string fields: command and application codes, fee,
 * return code and message, voucher number, date and time, card details, merchant codes and names,
 * serial and batch numbers, remaining balance and query code. Nothing is parsed or validated; each
 * setter stores the value as given and each getter returns it unchanged. No serialVersionUID is
 * declared, so adding or removing a field changes the JVM-computed one and breaks reading
 * previously serialized instances.
 */
package com.synerel.delivery.model.icbc;

import java.io.Serializable;

public class MposReponse implements Serializable {
	
	private String commandCode;//交易命令代码
	private String appCode;//应用代码
	/**
	 * Kept as text, so callers that compute with the fee must parse it; no number format is fixed
	 * here.
	 */
	private String cost;//费用
	private String returnCode;//返回码
	private String returnCodeMessage;//返回码描述
	private String serviceData;//业务凭证号
	/**
	 * Time and date are held as separate strings; combining them is left to callers.
	 */
	private String dealTime;//交易时间
	private String dealDate;//交易日期
	private String validityTerm;//卡有效期
	private String cardNum;//卡号
	private String cardType;//卡种类
	private String dealName;//交易名称
	private String mainFrame;//交易
	private String authCode;
	private String tcPrintInfo;
	/**
	 * The field and its accessors share this spelling, so renaming any of them changes the
	 * property name that reflection-based mapping sees.
	 */
	private String cleintNum;
	
	private String merchantCode;
	private String merchantEnName;
	private String merchantZhName;
	
	/**
	 * Serial and batch numbers are strings, so any leading zeros are kept.
	 */
	private String clientSerialNum;
	private String clientBatchNum;
	private String icCardSerialNum;
	private String outsideCardSerialNum;
	private String initialSerialTag;
	private String cardNumForbidden;
	private String dealEnName;
	private String icbcPSInfo;
	private String unitPayMerchantCode;
	private String eMoneyLeft;
	private String searchCode;//查询码
	
	/**
	 * Uses the same accessor naming as eMoneyLeft, with geteSpecCode and seteSpecCode.
	 */
	private String eSpecCode;


	public String getCommandCode() {
		return commandCode;
	}

	public void setCommandCode(String commandCode) {
		this.commandCode = commandCode;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnCodeMessage() {
		return returnCodeMessage;
	}

	public void setReturnCodeMessage(String returnCodeMessage) {
		this.returnCodeMessage = returnCodeMessage;
	}

	public String getServiceData() {
		return serviceData;
	}

	public void setServiceData(String serviceData) {
		this.serviceData = serviceData;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getDealDate() {
		return dealDate;
	}

	public void setDealDate(String dealDate) {
		this.dealDate = dealDate;
	}

	public String getValidityTerm() {
		return validityTerm;
	}

	public void setValidityTerm(String validityTerm) {
		this.validityTerm = validityTerm;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getDealName() {
		return dealName;
	}

	public void setDealName(String dealName) {
		this.dealName = dealName;
	}

	public String getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(String mainFrame) {
		this.mainFrame = mainFrame;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getTcPrintInfo() {
		return tcPrintInfo;
	}

	public void setTcPrintInfo(String tcPrintInfo) {
		this.tcPrintInfo = tcPrintInfo;
	}

	public String getCleintNum() {
		return cleintNum;
	}

	public void setCleintNum(String cleintNum) {
		this.cleintNum = cleintNum;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getMerchantEnName() {
		return merchantEnName;
	}

	public void setMerchantEnName(String merchantEnName) {
		this.merchantEnName = merchantEnName;
	}

	public String getMerchantZhName() {
		return merchantZhName;
	}

	public void setMerchantZhName(String merchantZhName) {
		this.merchantZhName = merchantZhName;
	}

	public String getClientSerialNum() {
		return clientSerialNum;
	}

	public void setClientSerialNum(String clientSerialNum) {
		this.clientSerialNum = clientSerialNum;
	}

	public String getClientBatchNum() {
		return clientBatchNum;
	}

	public void setClientBatchNum(String clientBatchNum) {
		this.clientBatchNum = clientBatchNum;
	}

	public String getIcCardSerialNum() {
		return icCardSerialNum;
	}

	public void setIcCardSerialNum(String icCardSerialNum) {
		this.icCardSerialNum = icCardSerialNum;
	}

	public String getOutsideCardSerialNum() {
		return outsideCardSerialNum;
	}

	public void setOutsideCardSerialNum(String outsideCardSerialNum) {
		this.outsideCardSerialNum = outsideCardSerialNum;
	}

	public String getInitialSerialTag() {
		return initialSerialTag;
	}

	public void setInitialSerialTag(String initialSerialTag) {
		this.initialSerialTag = initialSerialTag;
	}

	public String getCardNumForbidden() {
		return cardNumForbidden;
	}

	public void setCardNumForbidden(String cardNumForbidden) {
		this.cardNumForbidden = cardNumForbidden;
	}

	public String getDealEnName() {
		return dealEnName;
	}

	public void setDealEnName(String dealEnName) {
		this.dealEnName = dealEnName;
	}

	public String getIcbcPSInfo() {
		return icbcPSInfo;
	}

	public void setIcbcPSInfo(String icbcPSInfo) {
		this.icbcPSInfo = icbcPSInfo;
	}

	public String getUnitPayMerchantCode() {
		return unitPayMerchantCode;
	}

	public void setUnitPayMerchantCode(String unitPayMerchantCode) {
		this.unitPayMerchantCode = unitPayMerchantCode;
	}

	/**
	 * The lowercase e after get keeps the JavaBeans property named eMoneyLeft: decapitalizing
	 * eMoneyLeft leaves it as is, while getEMoneyLeft would give the property EMoneyLeft, because
	 * a name whose first two letters are capitals is not changed.
	 */
	public String geteMoneyLeft() {
		return eMoneyLeft;
	}

	public void seteMoneyLeft(String eMoneyLeft) {
		this.eMoneyLeft = eMoneyLeft;
	}

	public String getSearchCode() {
		return searchCode;
	}

	public void setSearchCode(String searchCode) {
		this.searchCode = searchCode;
	}


	public String geteSpecCode() {
		return eSpecCode;
	}

	public void seteSpecCode(String eSpecCode) {
		this.eSpecCode = eSpecCode;
	}

	/**
	 * Fields are printed in declaration order; a field that was never set appears as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "MposReponse [commandCode=" + commandCode + ", appCode="
				+ appCode + ", cost=" + cost + ", returnCode=" + returnCode
				+ ", returnCodeMessage=" + returnCodeMessage + ", serviceData="
				+ serviceData + ", dealTime=" + dealTime + ", dealDate="
				+ dealDate + ", validityTerm=" + validityTerm + ", cardNum="
				+ cardNum + ", cardType=" + cardType + ", dealName=" + dealName
				+ ", mainFrame=" + mainFrame + ", authCode=" + authCode
				+ ", tcPrintInfo=" + tcPrintInfo + ", cleintNum=" + cleintNum
				+ ", merchantCode=" + merchantCode + ", merchantEnName="
				+ merchantEnName + ", merchantZhName=" + merchantZhName
				+ ", clientSerialNum=" + clientSerialNum + ", clientBatchNum="
				+ clientBatchNum + ", icCardSerialNum=" + icCardSerialNum
				+ ", outsideCardSerialNum=" + outsideCardSerialNum
				+ ", initialSerialTag=" + initialSerialTag
				+ ", cardNumForbidden=" + cardNumForbidden + ", dealEnName="
				+ dealEnName + ", icbcPSInfo=" + icbcPSInfo
				+ ", unitPayMerchantCode=" + unitPayMerchantCode
				+ ", eMoneyLeft=" + eMoneyLeft + ", searchCode=" + searchCode
				+ ", eSpecCode=" + eSpecCode + "]";
	}
	
	
	
}
