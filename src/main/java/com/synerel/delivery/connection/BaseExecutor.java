/*
 * Runs listener-defined work off the main thread and delivers each outcome back through a Handler.
 * Callers wrap an action code and parameters in a BaseTask. connectInPool runs tasks concurrently
 * on a cached thread pool, while connectInQueue feeds a single AsyncTask that drains tasks one at
 * a time in FIFO order. Both paths call OnTaskHandlerListener.onConnection in the background, wrap
 * the return value or exception in a TaskResult, and pass it to sendResultMessage, whose
 * TaskHandler calls onProcessData or onException. connectInSche and connectAtRate schedule plain
 * Runnables, and disconnect stops all three mechanisms.
 */
package com.synerel.delivery.connection;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.synerel.delivery.utils.Utils;
import com.synerel.delivery.utils.VLog;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 异步请求执行器
 * 
 */
public class BaseExecutor {

	// ============================================================
	// =========================java 异步线程池类模式================
	// ============================================================
	/** 任务线程池 */
	private ExecutorService mTaskPool;
	/** 任务调度器 */
	private ScheduledExecutorService mTaskSche;
	/** 任务回调处理器 */
	private TaskHandler mHandler;
	/** 任务回调监听器 */
	private OnTaskHandlerListener mListener;
	// ============================================================
	// ==========================AsyncTask异步类模式===============
	// ============================================================
	/** 加载任务队列 */
	private LinkedList<BaseTask> mTaskStack;
	/** 加载线程 */
	private LinkedTask mTaskQueue;
	// ============================================================
	// =============================成员变量=======================
	// ============================================================
	/** 异步线程池是否使用 */
	private boolean mEnableAsync;
	/** 异步队列是否执行 */
	private boolean mIsSyncConnecting;

	// =========================静态变量================
	private final int MESSAGE_POST_ERROR = 0;
	/**
	 * The two codes only select the branch in TaskHandler: 1 for a normal result, 0 when the
	 * background call threw.
	 */
	private final int MESSAGE_POST_RESULT = 1;

	public BaseExecutor(OnTaskHandlerListener l) {
		mListener = l;
		// The no-argument Handler binds to the Looper of the thread constructing this executor, so
		// every listener callback runs on that thread.
		mHandler = new TaskHandler();
		mIsSyncConnecting = false;
		// Pool submissions are accepted only while this flag is true; disconnect clears it and
		// nothing in this class sets it back.
		mEnableAsync = true;
	}

	// ====================================================
	// =====================线程池加载任务==================
	// ====================================================

	/**
	 * 任务线程池指令<br/>
	 * <font color=gray>如果已中断请求，该task会被直接忽略</font>
	 * 
	 * @param task
	 */
	public void connectInPool(BaseTask task) {
		// A null task, or one submitted after disconnect, is dropped with no callback.
		if (task != null && mEnableAsync) {
			AsyncCallable call = new AsyncCallable(task);
			AsyncCallableFuture future = new AsyncCallableFuture(call);
			getThreadPool().submit(future);
		}
	}

	/**
	 * 异步任务指令<br/>
	 * <font color=gray>如果已中断请求，该task会被直接忽略</font>
	 * 
	 * @param task
	 */
	public void connectInPool(Runnable task) {
		if (task != null && mEnableAsync) {
			// Raw Runnables bypass the listener and Handler, so no result or error is reported for
			// them.
			getThreadPool().submit(task);
		}
	}

	/**
	 * 线程池
	 * 
	 * @return
	 */
	public ExecutorService getThreadPool() {
		// The pool is created lazily and recreated on demand after disconnect nulls it.
		if (mTaskPool == null) {
			mTaskPool = Executors.newCachedThreadPool();
		}
		return mTaskPool;
	}

	/**
	 * 异步执行线程
	 */
	private class AsyncCallable implements Callable<TaskResult> {
		private TaskResult mResult;

		public AsyncCallable(BaseTask task) {
			mResult = new TaskResult();
			mResult.task = task;
		}

		/**
		 * Listener exceptions are stored in the result instead of being thrown, so the future
		 * completes normally and the error reaches onException via the Handler. With a null
		 * listener or after disconnect, the result carries neither data nor exception.
		 */
		public TaskResult call() throws Exception {// 开始执行任务
			/** 判断监听是否有用 */
			if (mListener != null && mEnableAsync) {
				try {
					// 设置为后台线程优先级
					android.os.Process
							.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					mResult.data = mListener.onConnection(mResult.task.action,
							mResult.task.params);
				} catch (Exception e) {
					mResult.exception = e;
					e.printStackTrace();
				}
			}
			return mResult;
		}
	}

	/**
	 * 异步回调管理体
	 */
	private class AsyncCallableFuture extends FutureTask<TaskResult> {

		public AsyncCallableFuture(AsyncCallable callable) {
			super(callable);
		}

		/** 如果AsyncCallable执行了指令，回执调度器 */
		@Override
		protected void done() {
			// done runs on the pool thread after call finishes or the future is cancelled; the
			// flag check drops results of work that completes after disconnect.
			if (mEnableAsync) {
				try {
					// get does not block here because done only runs after completion; a
					// cancellation exception is swallowed, so cancelled work produces no callback.
					TaskResult result = get();
					sendResultMessage(result);
				} catch (Exception e) {

				}
			}
		}

	}

	// ======================================================
	// ======================异步控制操作====================
	// ======================================================

	/**
	 * 通过异步操作指令<br/>
	 * <font color=red>按顺序逐个执行</font>
	 * 
	 * @param task
	 */
	@SuppressWarnings("unchecked")
	public void connectInQueue(BaseTask task) {
		if (task != null) {
			if (mTaskStack == null) {
				mTaskStack = new LinkedList<BaseTask>();
			}
			// The list is appended under the executor's monitor, the same lock the runner holds
			// while removing tasks, so adding and draining do not interleave.
			synchronized (this) {
				mTaskStack.add(task);
			}
			// Only one runner is started at a time; while one is active, a new task is just
			// appended and picked up by the running loop.
			if (!mIsSyncConnecting) {
				// 队列指令执行器
				mTaskQueue = new LinkedTask();
				mIsSyncConnecting = true;
				mTaskQueue.execute();
			}
		}
	}

	/**
	 * 内部线程
	 */
	@SuppressWarnings("unchecked")
	class LinkedTask extends AsyncTask<Object, TaskResult, BaseTask> {

		@Override
		protected BaseTask doInBackground(Object... params) {
			BaseTask task = null;
			// Tasks are removed from the head one at a time, and each onConnection call finishes
			// before the next task is taken, which keeps strict submission order. The loop ends
			// when the list is empty or disconnect clears mIsSyncConnecting.
			if (!isCancelled()) {
				while (mIsSyncConnecting) {
					synchronized (BaseExecutor.this) {
						if (mTaskStack.isEmpty()) {
							break;
						}
						task = mTaskStack.removeFirst();
					}
					//返回结果数据
					if (mListener != null && task != null) {
						TaskResult result = new TaskResult();
						result.task = task;
						try {
							result.data = mListener.onConnection(task.action,
									task.params);
						} catch (Exception e) {
							result.exception = e;
						}
						// Each result goes to onProgressUpdate on the main thread as soon as its
						// task finishes, not after the whole batch.
						publishProgress(result);
					}

				}
			}

			// Returns the last task processed, or null when none ran; onPostExecute does not use
			// it.
			return task;
		}

		/**
		 * 回执数据
		 */
		@Override
		protected void onProgressUpdate(TaskResult... values) {
			TaskResult result = values[0];
			sendResultMessage(result);
		}

		@Override
		protected void onPostExecute(BaseTask result) {
			super.onPostExecute(result);
			// Tasks queued after the loop found the queue empty get a new runner.
			if (mTaskStack != null && !mTaskStack.isEmpty()) {
				mTaskQueue = new LinkedTask();
				mTaskQueue.execute();
				return;
			}
			// With nothing left to run, the list is released, so the next connectInQueue call
			// builds a fresh list and starts a new runner.
			mIsSyncConnecting = false;
			if (mTaskStack != null) {
				mTaskStack.clear();
				mTaskStack = null;
			}
		}

	}

	// =======================================================
	// ==========================执行个性化指令,递归定时器=======
	// =======================================================
	/**
	 * 定延迟指令<br/>
	 * <font color=red >发送一次定时执行指令,不递归</font>
	 * 
	 * @param command
	 *            执行指令
	 * @param delay
	 *            延迟时间
	 */
	public void connectInSche(Runnable command, long delay) {
		// A null command is ignored; delay is in milliseconds.
		if (command != null) {
			if (mTaskSche == null) {
				mTaskSche = Executors.newScheduledThreadPool(1);
			}
			// This scheduler is single-threaded, so scheduled commands never overlap. disconnect
			// stops it.
			mTaskSche.schedule(command, delay, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 定时指令<br/>
	 * <font color=red >发送一次定时执行指令,递归执行</font>
	 * 
	 * @param command
	 *            执行指令
	 * @param delay
	 *            延迟时间
	 * @param rate
	 *            定时频率
	 */
	public void connectAtRate(Runnable command, long delay, long rate) {
		if (command != null) {
			if (mTaskSche == null) {
				mTaskSche = Executors.newScheduledThreadPool(1);
			}
			// Fixed delay, not fixed rate: rate is counted from the end of one run to the start of
			// the next, so a 300 ms run with rate 1000 starts about every 1300 ms, repeating until
			// disconnect.
			mTaskSche.scheduleWithFixedDelay(command, delay, rate,
					TimeUnit.MILLISECONDS);
		}
	}

	// ===================================================
	// ==========================断开请求========
	// =====================================================

	/**
	 * 中断请求
	 */
	public void disconnect() {
		// Cleared first, so pool tasks that finish while shutdown proceeds are not delivered.
		mEnableAsync = false;
		// 中止线程池方法
		if (mTaskPool != null) {
			// shutdown lets already-submitted pool tasks finish without delivering their results,
			// whereas the scheduler below is interrupted with shutdownNow.
			mTaskPool.shutdown();
			mTaskPool = null;
		}

		if (mTaskSche != null) {
			mTaskSche.shutdownNow();
			mTaskSche = null;
		}

		mIsSyncConnecting = false;
		// 队列
		if (mTaskQueue != null) {
			// cancel(true) interrupts the runner thread, and a cancelled AsyncTask gets
			// onCancelled instead of onPostExecute.
			mTaskQueue.cancel(true);
			mTaskStack = null;
			mTaskQueue = null;
		}
	}

	// ======================================================
	// ========================消息接收Handler===============
	// ========================每执行一个Task通知一次=========
	// ======================================================
	/** 消息接收器 */
	private class TaskHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// msg.obj is always a TaskResult, because sendResultMessage is the only place messages
			// for this handler are built.
			TaskResult mResult = (TaskResult) msg.obj;
			/** 回执消息 */
			if (Utils.notNull(mListener) && Utils.notNull(mResult)
					&& Utils.notNull(mResult.task)) {
				switch (msg.what) {
				case MESSAGE_POST_RESULT: // 获取异步结果数据
					/** 回调成功操作 */
					try {
						// If onProcessData itself throws, the listener's onException receives that
						// exception, so errors while handling a result are reported the same way
						// as background failures.
						mListener.onProcessData(mResult.task.action,
								mResult.data, mResult.task.params);
					} catch (Exception e) {
						e.printStackTrace();
						VLog.e(getClass().getName(),
								"POST_RESULT:" + e.getMessage());
						mListener.onException(mResult.task.action, e,
								mResult.task.params);
					}
					break;
				case MESSAGE_POST_ERROR: // 获取异步错误提示
					/** 错误回馈 */
					VLog.e(getClass().getName(), "POST_ERROR");
					// An error message is only logged when it has no exception, though
					// sendResultMessage picks this code only when an exception is set.
					if (Utils.notNull(mResult.exception)) {
						VLog.e(getClass().getName(),
								"POST_ERROR:" + mResult.exception.getMessage());
						mListener.onException(mResult.task.action,
								mResult.exception, mResult.task.params);
					}
					break;
				}
			}
		}
	}


	/** 发送Message */
	private void sendResultMessage(TaskResult result) {
		if (Utils.notNull(mHandler) && Utils.notNull(result)) {
			Message msg = mHandler.obtainMessage();
			msg.obj = result;
			// Example: onConnection throwing an IOException leaves data null and exception set, so
			// the message goes out as MESSAGE_POST_ERROR and reaches onException rather than
			// onProcessData.
			if (Utils.isNull(result.exception)) {
				/** 未捕获到异常 */
				msg.what = MESSAGE_POST_RESULT;
			} else {
				msg.what = MESSAGE_POST_ERROR;
			}
			msg.sendToTarget();
		}
	}

	/** 监听器返回数据封装体 */
	private class TaskResult {

		/** 返回的数据 */
		Object data;

		/** 所要执行的执行指令 */
		BaseTask task;

		/** 异常捕获 */
		Exception exception;
	}

}
