package com.synerel.delivery.connection;

/**
 * 
 * 回执事件监听器
 * 
 * 
 */
public interface OnTaskHandlerListener {
	/**
	 * 
	 * @param action
	 *            任务指令
	 * @param params
	 *            参数
	 * @return 回执的数据
	 * @throws Exception
	 */
	public Object onConnection(int action, Object... params) throws Exception;

	/**
	 * 数据处理
	 * 
	 * @param action
	 *            任务指令
	 * @param obj
	 *            返回数据
	 * @param params
	 *            参数
	 */
	public void onProcessData(int action, Object obj, Object... params);

	/**
	 * 错误操作
	 * 
	 * @param action
	 *            任务指令
	 * @param e
	 *            捕获的异常
	 * @param params
	 *            参数
	 */
	public void onException(int action, Exception e, Object... params);
}
