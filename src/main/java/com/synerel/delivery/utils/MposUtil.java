/*
 * Drives exchanges with the ICBC mPOS card-reader app. Commands go out as a pipe-separated string
 * in the "SendData" extra of an explicit intent. Replies use the same tag-prefixed layout, which
 * parseMposData turns into an MposReponse. setMposVipLogo chains the steps in order. It checks
 * that the installed app's signature MD5 matches the first APP_MD5 constant from the database. It
 * then copies the bundled logo asset to a file on the SD card. Only when both succeed does it send
 * the command telling the app to show that file.
 */
package com.synerel.delivery.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.apk_signature.SignatureMD5;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.model.icbc.MposReponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 处理和工行MPOS刷卡器之间交互逻辑的模块
 */
public class MposUtil {

	/**
	 * This package's signature is checked, and the same text serves as the component package when
	 * launching.
	 */
	private static final String mposPackageName = "com.icbc.mpos";

	private static String icbcComponentName = "com.icbc.mpos";

	private static String icbcMainActivty = "com.icbc.mpos.IcbcActivity";

	/**
	 * Returns false on any exception while opening, reading or writing, and the caller then skips
	 * the logo command. A file whose length already equals the asset's available() size is left
	 * alone, so an updated asset of the same byte size is not copied again.
	 */
	private static boolean exportVipLogo4Mpos(Context from) {
		boolean retval = true;

		InputStream is = null;
		FileOutputStream fos = null;

		String filename = getMposAppLogoFilename();
		File mposAppLogoFile = new File(filename);

		try {
			is = from.getResources().getAssets().open("vip_logo.png");
			int size = is.available();
			if (mposAppLogoFile.exists()
					&& mposAppLogoFile.length() == size) {
				// 已经存储了Logo图片,不再从asset里面复制
			} else {
				fos = new FileOutputStream(mposAppLogoFile);

				// The whole asset is read into one buffer sized from available() and written in a
				// single call.
				byte[] data = new byte[size];
				is.read(data);

				// 将Logo图片保存至sdcard中
				fos.write(data);
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			retval = false;
		} finally {
			try {
				if (null != is) {
					is.close();
				}
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return retval;
	}

	private static void setVipLogo2Mpos(Activity from) {
		// Example: a path /sdcard/.vip/vip_logo.png yields "1038|050/sdcard/.vip/vip_logo.png|".
		// That is a command code followed by one tag-prefixed field, the same layout parseMposData
		// reads.
		String fileName = getMposAppLogoFilename();
		// 设置MPOS应用中显示的Logo
		String sendData = "1038|050" + fileName + "|";
		startMposActivity(from, sendData);
	}

	private static String getMposAppLogoFilename() {
		String sdCardDir = Utils.getSdCardDir();
		// A separator is added only when missing, so "/sdcard" and "/sdcard/" both give
		// "/sdcard/.vip".
		if (!sdCardDir.endsWith("/")) {
			sdCardDir += "/";
		}

		sdCardDir += ".vip";
		File saveVipLogoDir = new File(sdCardDir);
		// mkdir creates only the .vip level and its result is ignored, so an existing directory
		// passes through.
		saveVipLogoDir.mkdir();

		return sdCardDir + "/" + "vip_logo.png";
	}

	/**
	 * 启动工行MPOS应用刷卡程序
	 * 
	 * @param from
	 * @param sendData
	 */
	public static void startMposActivity(Activity from, String sendData) {
		 System.out.println("======startMposActivity========");
		Intent intent = new Intent();
		// The explicit component targets the ICBC activity directly. If that app is absent,
		// startActivity throws ActivityNotFoundException to the caller.
		ComponentName cn = new ComponentName(icbcComponentName,
				icbcMainActivty);
		intent.setComponent(cn);
		/* 类型为String类型 */
		intent.putExtra("SendData", sendData);
		from.startActivity(intent);
	}

	/**
	 * 工行的应用是否已经安装
	 * 
	 * @param activity
	 * @param showHint 是否显示提示窗口
	 * @return
	 */
	public static boolean isMposAppExists(BaseActivity activity, boolean showHint) {
		boolean pkgExists = true;

		try {
			String mposMd5 = SignatureMD5.getSign(activity, mposPackageName);
			// An empty signature means not installed. No hint is shown here, nor when no APP_MD5
			// row exists; only a mismatch or an exception shows one.
			if (StringHelper.isEmpty(mposMd5)) {
				pkgExists = false;
			} else {
				// 保证大小写一致
				mposMd5 = mposMd5.toLowerCase();
				VLog.i(activity, mposMd5 );
				// 查询是否为要求版本的md5
				List<VipConst> vipConstList = VipConstDBHelper.queryListByTypeCode(activity, "APP_MD5");
				if(vipConstList == null || vipConstList.size() == 0){
					pkgExists = false;
				}else{
					if(!mposMd5.equals(vipConstList.get(0).getStype_value().toLowerCase())){
						if (showHint) {
							activity.showToast(activity, "请确认您已经安装了正确的工行MPOS应用");
						}
						pkgExists = false;
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as from the signature lookup or the database query, counts as
			// not installed.
			if (showHint) {
				activity.showToast(activity, "请确认您已经安装了正确的工行MPOS应用");
			}
			e.printStackTrace();
			pkgExists = false;
		}
		return pkgExists;
	}

	public static void setMposVipLogo(BaseActivity activity) {
		// The && short-circuits, so the logo is exported only after the app check passes, and the
		// command is sent only if the export succeeded.
		if(isMposAppExists(activity, true) 
				&& exportVipLogo4Mpos(activity)){
			// 导出Logo图片后设置到MPOS应用
			setVipLogo2Mpos(activity);
		}
	}

	/**
	 * Drops the 3-character tag, so "0040.01" gives "0.01". An item shorter than 3 characters
	 * throws StringIndexOutOfBoundsException.
	 */
	static String parseMposItemCode(String mposItem) {
		return mposItem.substring(3);
	}


	/**
	 * 解析MPOS返回的数据: 各字段以|分隔, 第一项为命令码, 其余各项前3位为字段标识
	 */
	public static MposReponse parseMposData(String mposData){
		// split drops trailing empty strings, so the closing "|" of "1038|0390000|" adds no item.
		String mposDataItems[] = mposData.split("\\|");
		
		if (mposDataItems == null || mposDataItems.length <= 0) {
			return null;
		}
		
		MposReponse mposReponse = new MposReponse();
		// Example: "1038|0390000|999OK" sets command code "1038", return code "0000" and message
		// "OK". Item 0 is always the command code, whatever its text. Later items match by their
		// 3-digit tag, and every tag below is distinct, so at most one branch applies. Unmatched
		// or empty items are ignored, and a repeated tag overwrites the earlier value.
		for (int i = 0; i < mposDataItems.length; i++) {
			if(i == 0){
				// 命令编码
				mposReponse.setCommandCode(mposDataItems[i]);
			}else if(mposDataItems[i].startsWith("011")){
				// 应用编码
				mposReponse.setAppCode(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("004")){
				// 消费金额 ******交易金额格式为：0.01
				mposReponse.setCost(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("039")){
				// 返回码
				mposReponse.setReturnCode(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("999")){
				// 返回码详述
				mposReponse.setReturnCodeMessage(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("620")){
				// 服务信息
				mposReponse.setServiceData(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("012")){
				// 交易时间
				mposReponse.setDealTime(parseMposItemCode(mposDataItems[i]));;
			}else if(mposDataItems[i].startsWith("013")){
				// 交易日期
				mposReponse.setDealDate(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("014")){
				// 有效期
				mposReponse.setValidityTerm(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("002")){
				// 卡号
				mposReponse.setCardNum(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("907")){
				// 卡种类
				mposReponse.setCardType(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("908")){
				// 卡片姓名
				mposReponse.setDealName(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("037")){
				// 主机流水号
				mposReponse.setMainFrame(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("038")){
				// 授权码
				mposReponse.setAuthCode(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("055")){
				// 递补打印信息
				mposReponse.setTcPrintInfo(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("041")){
				mposReponse.setCleintNum(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("042")){
				mposReponse.setMerchantCode(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("900")){
				// 企业名称(英文)即打印的商户名称
				mposReponse.setMerchantEnName(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("901")){
				// 企业名称(中文)即商户中文名称
				mposReponse.setMerchantZhName(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("902")){
				// 客户端流水号
				mposReponse.setClientSerialNum(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("903")){
				// 客户端批次号
				mposReponse.setClientBatchNum(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("904")){
				// IC卡序列号
				mposReponse.setIcCardSerialNum(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("905")){
				//mpos侧流水号
				mposReponse.setOutsideCardSerialNum(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("910")){
				//		初始化标志
				mposReponse.setInitialSerialTag(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("911")){
				//		禁刷卡号
				mposReponse.setCardNumForbidden(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("912")){
				//		英文名称
				mposReponse.setDealEnName(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("906")){
				//	     工行pss信息字段
				mposReponse.setIcbcPSInfo(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("842")){
				//	     行业商户编码
				mposReponse.setUnitPayMerchantCode(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("702")){
				//	    电子现金余额
				mposReponse.seteMoneyLeft(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("837")){
				//	    查询码
				mposReponse.setSearchCode(parseMposItemCode(mposDataItems[i]));
			}else if(mposDataItems[i].startsWith("410")){
				//特殊码
				mposReponse.seteSpecCode(parseMposItemCode(mposDataItems[i]));
			}
		}
		return mposReponse;
	}

}
