package com.synerel.delivery.bean;

/**
 * Photo states in order: preview, captured, then uploaded and done.
 */
public enum State {
	/**
	 * 预览中
	 */
	PREVIEW,

	/**
	 * 拍照成功
	 */
	SUCCESS,

	/**
	 * 拍照完成，上传、完成
	 */
	DONE
}
