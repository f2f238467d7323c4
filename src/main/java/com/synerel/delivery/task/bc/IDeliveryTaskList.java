package com.synerel.delivery.task.bc;

import android.os.Handler;

public interface IDeliveryTaskList {
	
	
	/**
	 * 获取最新任务列表
	 * 
	 * @param pageIndex查询第几页的数据
	 * @param session为当前用户登录session
	 * @param mode为是否得到的数据有所有信息和只有简单信息
	 */
	public String getDeliverTastList(int pageIndex, int type, String session,
			Handler mHandler, int mode);

	/**
	 * 获取退件任务列表
	 * 
	 * @param pageIndex查询第几页的数据
	 * @param session为当前用户登录session
	 * @param mode为是否得到的数据有所有信息和只有简单信息
	 */
	public String getUpTaskList(int pageIndex, int type, String session,
			Handler mHandler, int mode);
}
