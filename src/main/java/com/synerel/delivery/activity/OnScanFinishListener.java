/*
 * Callback that receives the data returned when a barcode scan finishes.
 */
package com.synerel.delivery.activity;

/**扫描条码回来数据的监听器
 * 
 *
 */
public interface OnScanFinishListener {
	public abstract void onScanFinish(Object parasms);
}
