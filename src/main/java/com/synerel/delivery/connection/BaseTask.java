/*
 * Pairs an integer action code with optional parameters, which BaseExecutor passes unchanged to
 * each OnTaskHandlerListener callback.
 */
package com.synerel.delivery.connection;

import java.io.Serializable;

/**
 * 异步任务
 * 
 * 
 */
public class BaseTask implements Serializable {

	private static final long serialVersionUID = -1821695588127535534L;

	public int action;

	public Object[] params;

	public BaseTask(int action, Object[] params) {
		this.action = action;
		this.params = params;
	}

	/**
	 * Tasks built this way carry null params.
	 */
	public BaseTask(int action) {
		this.action = action;
		this.params = null;
	}

}
