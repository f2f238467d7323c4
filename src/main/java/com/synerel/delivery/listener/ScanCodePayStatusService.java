/*
 * A started service that keeps a five-minute poll going on a Handler. onStartCommand schedules the
 * runnable. The runnable launches a GetChatMsgTask, and that task's onPostExecute schedules the
 * next run unless the destroyed flag is set. onDestroy sets that flag and removes any pending run,
 * which together end the chain. UpdateChartUITask is a separate task that broadcasts an Intent
 * whose action string comes from its parameters.
 */
package com.synerel.delivery.listener;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.synerel.delivery.utils.VLog;

public class ScanCodePayStatusService extends Service {

    private static final String TAG = "ChatMsgNotificationService";
    public  static final String ACTION="com.innsharezone.httppush";
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the service,
     * which is the main thread. The runnable and onPostExecute both run there.
     */
    private Handler handler = new Handler();
    /**
     * Needed because removeCallbacks in onDestroy cannot stop a task that is already running.
     * Without this check, that task's onPostExecute would post a new run after destruction.
     */
    private boolean destroyed;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A new task is created on each tick because an AsyncTask instance can be executed
            // only once.
            new GetChatMsgTask().execute();
            VLog.i(TAG, "-----start to get push");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        VLog.i(TAG, "-----onBind");
        // Returning null means no client can bind, so the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        VLog.i(TAG, "-----onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        VLog.i(TAG, "-----onDestroy");
        destroyed = true;
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VLog.i(TAG, "-----onStartCommand");
        // 5*60*1000 = 300000 ms, five minutes. Any pending copy is removed first, so further
        // onStartCommand calls keep a single polling chain.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5*60*1000);
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent. The intent is not read here, so the
        // timer simply restarts.
        return START_STICKY;
    }

    /**
     * 获取消息任务
     */
    class GetChatMsgTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            VLog.i(TAG, "-----onPreExecute start");
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            VLog.i(TAG, "-----doInBackground start");
            // onPostExecute ignores this value; finishing the task is all that triggers the next
            // poll.
            return "";
        }

		@Override
		protected void onPostExecute(Object result) {
			if (!destroyed) {
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5*60*1000);
			}
		}

    }
	
    class UpdateChartUITask extends AsyncTask<Object, Void, Object> {
        @Override
        protected Object doInBackground(Object... params) {
        	// execute must receive at least two arguments with a String at index 1. Fewer
        	// arguments throws ArrayIndexOutOfBoundsException, and params[0] is never read.
        	String action = (String)params[1];
        	Intent intent=new Intent();
            intent.setAction(action);
            sendBroadcast(intent);
			return null;
        }
    }

}
